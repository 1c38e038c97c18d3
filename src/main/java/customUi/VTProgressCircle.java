/*
 * Builds a circular progress view that stacks a percentage dial, a logo, a logo background and a
 * border, each loaded through Glide, inside one RelativeLayout. It is created only from code with
 * a pixel width. The large variant resizes each layer from that width and centres it, and
 * setDialPercentage and setLogoIv update the dial and logo afterwards.
 */
package customUi;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import util.GeneralUtils;

public class VTProgressCircle extends RelativeLayout {
    private ImageView borderImage;
    private ImageView logoBackground;
    private View rootView;
    private ImageView logoImage;
    private VtPercentageView dialView;
    private boolean isLarge = false;
    private RelativeLayout containerLayout;

    public VTProgressCircle(Context context, int widthPixel) {
        super(context);
        // In the layout editor nothing is inflated, so every child field stays null.
        if (!isInEditMode())
            setupViews(context, widthPixel);
    }

    /**
     * isLarge is assigned before setupViews, which reads it to choose the sizing.
     */
    public VTProgressCircle(Context context, boolean isLarge, int widthPixel) {
        super(context);
        this.isLarge = isLarge;
        if (!isInEditMode())
            setupViews(context, widthPixel);
    }

    private void setupViews(Context context, int widthPixel) {

        rootView = inflate(context, R.layout.vt_progress_circle_ui, this);
        containerLayout = (RelativeLayout) rootView.findViewById(R.id.vt_progress_circle_container);

        dialView = (VtPercentageView) rootView.findViewById(R.id.vtPercentageView);
        logoImage = (ImageView) rootView.findViewById(R.id.logoIv);
        logoBackground = (ImageView) rootView.findViewById(R.id.logo_bg_progress_circle);
        Glide.with(getContext()).load(R.drawable.logo_bg_progress_circle)
                .into(logoBackground);
        borderImage = (ImageView) rootView.findViewById(R.id.boarder_progress_circle);
        Glide.with(getContext()).load(R.drawable.boarder_progress_circle)
                .into(borderImage);


        // Sizes are fractions of widthPixel truncated by intValue. For 200 px, the logo background
        // is 144, the dial and border 180 and the logo 120, all centred.
        if (isLarge) {
            Double logoBackGroundWidth = (widthPixel) * 0.72;
            Double boarderImgWidth = (widthPixel) * 0.90;
            Double logoImgWidth = (widthPixel) * 0.60;

            int dimension4Dpx = GeneralUtils.dpToPx(context, 4);

            // One params object, widthPixel square with 4 dp right and bottom margins, is given to
            // both the container and this view.
            LayoutParams containerParams = new LayoutParams(widthPixel, widthPixel);
            containerParams.setMargins(0, 0, dimension4Dpx, dimension4Dpx);

            containerParams.addRule(RelativeLayout.CENTER_IN_PARENT, TRUE);

            containerLayout.setLayoutParams(containerParams);
            this.setLayoutParams(containerParams);

            LayoutParams logoBackgroundParams = new RelativeLayout.LayoutParams(logoBackGroundWidth.intValue(), logoBackGroundWidth.intValue());
            logoBackgroundParams.addRule(RelativeLayout.CENTER_IN_PARENT, TRUE);
            logoBackground.setLayoutParams(logoBackgroundParams);

            LayoutParams logoParams = new RelativeLayout.LayoutParams(logoImgWidth.intValue(), logoImgWidth.intValue());
            logoParams.addRule(RelativeLayout.CENTER_IN_PARENT, TRUE);
            logoImage.setLayoutParams(logoParams);

            // The dial and border share one params object so they stay the same size.
            LayoutParams dialParams = new RelativeLayout.LayoutParams(boarderImgWidth.intValue(), boarderImgWidth.intValue());
            dialParams.addRule(RelativeLayout.CENTER_IN_PARENT, TRUE);
            dialView.setLayoutParams(dialParams);
            borderImage.setLayoutParams(dialParams);
        }
    }

    public void setDialPercentage(int percentage) {
        // Guards the editor case, where dialView was never found.
        if (dialView != null) {
            dialView.setPercentage(percentage);
        }
    }

    /**
     * The two overloads pass Glide either a drawable resource id or a path string.
     */
    public void setLogoIv(int id) {
        Glide.with(getContext()).load(id).into(logoImage);
    }

    public void setLogoIv(String path) {
        Glide.with(getContext()).load(path).into(logoImage);
    }

}
