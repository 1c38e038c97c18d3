/*
 * Shows one news article in a WebView with a back-button top bar titled "News". It loads the "url"
 * extra from the starting intent with a query that asks for content only with styling, and starts
 * the chat screen when clicked.
 */
package activities.newsActivities;

import activities.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public class NewsItemActivity extends BaseActivity implements View.OnClickListener {
    WebView webView;
    private String newsUrl;
    private String newsTitle;
    private final String contentOnlyQuery = "?content-only=1&css=1";


    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        // With no extras both fields stay null, and the page address starts with the text "null".
        if(extras != null){
            newsUrl = extras.getString("url");
            newsTitle = extras.getString("title");
        }

        View view = inflateContent(R.layout.activity_news_item);
        setTopBarTitle("News");
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        hideTopBarMenu();
        topBar.showBackButton();
        showDefaultTopBar();
        hideTopBarViews();

        webView = (WebView)findViewById(R.id.news_web_view);
        webView.loadUrl(newsUrl + contentOnlyQuery);
        WebSettings webSettings = webView.getSettings();
        // JavaScript is turned on for the article page after the load call.
        webSettings.setJavaScriptEnabled(true);

    }




    @Override
    public void onClick(View view) {
        startActivity(new Intent(this, NewsChatActivity.class));
    }
}
