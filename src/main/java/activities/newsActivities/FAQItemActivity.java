/*
 * Shows one FAQ entry in a WebView: it reads "url" and "title" from the starting intent, sets the
 * title in a back-button top bar, and loads the URL with a query that asks for content only with
 * styling. The URL extra must be set, since a missing one is concatenated as the text "null".
 */
package activities.newsActivities;

import activities.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public class FAQItemActivity extends BaseActivity {
	private WebView webView;
	private String faqUrl;
    private String faqTitle;
    private final String contentOnlyQuery = "?content-only=1&css=1";

    @Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        faqUrl = intent.getStringExtra("url");
        faqTitle = intent.getStringExtra("title");
        inflateContent(R.layout.activity_faq_fragment);
        setTopBarTitle(faqTitle);
        hideTopBarMenu();
        topBar.showBackButton();
        showDefaultTopBar();
        hideTopBarViews();

        webView = (WebView)findViewById(R.id.faq_web_view);
        webView.loadUrl(faqUrl + contentOnlyQuery);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
    }

}
