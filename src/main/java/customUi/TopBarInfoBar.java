/*
 * A top-bar strip showing a nickname and a currency text. Each constructor inflates
 * top_bar_info_bar and caches both text views, and the two setters then write straight into them.
 */
package customUi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public class TopBarInfoBar extends RelativeLayout {

    TextView nicknameText;
    TextView coinsText;
    public TopBarInfoBar(Context context) {
        super(context);
        init();
    }

    public TopBarInfoBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TopBarInfoBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // Uses getContext() rather than a parameter, which works because the super constructor has
        // already stored the context.
        inflate(getContext(), R.layout.top_bar_info_bar, this);
        nicknameText = (TextView) findViewById(R.id.nickname);
        coinsText = (TextView) findViewById(R.id.top_bar_coins_text);
    }

    public void setTopBarNickName(String nickName){
        nicknameText.setText(nickName);
    }

    public void setTopBarCurrency(String currency){
        coinsText.setText(currency);
    }

}
