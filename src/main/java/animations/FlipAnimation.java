package animations;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;

/***
 * Performs a horizontal flip, given a front and a back view
 */

public class FlipAnimation extends Animation {
    private final String tag = FlipAnimation.class.getSimpleName();
    public View frontView;
    public View backView;

    public boolean reverse = true;
    private float pivotX;
    private float pivotY;
    private Camera camera;

    public FlipAnimation(View fromView, View toView) {
        this.frontView = fromView;
        this.backView = toView;

        //Setting the length of the animation
        setDuration(400L);
        //Does not keep the properties of the animation once it is completed
        setFillAfter(false);
        // The overshoot interpolator briefly returns values above 1.0, so the angle passes 180
        // degrees before settling.
        setInterpolator(new OvershootInterpolator(1.05F));
    }

    /**
     * Stores the center of the view as pivot and creates the camera used for the 3D rotation.
     */
    @Override
    public void initialize(int width, int height, int parentWidth,
                           int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // Integer division: a width of 101 gives a pivot of 50, not 50.5.
        pivotX = width / 2;
        pivotY = height / 2;
        camera = new Camera();
    }

    /**
     * Receives the interpolated progress of the animation (from 0.0 to 1.0) and applies the rotation
     * to the matrix of the given transformation.
     */
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        //Rotation in degrees, from 0 to 180 along the animation
        float rotationAngle = (float) (interpolatedTime * Math.PI * 180 / Math.PI);

        //The camera depth grows on every frame, so the view seems to move toward the viewer
        float depth = camera.getLocationZ() * 1.05f;

        float cameraViewX = camera.getLocationX();
        float cameraViewY = camera.getLocationY();

        camera.setLocation(cameraViewX, cameraViewY, depth);

        //From the midpoint on, the front view is hidden, the back view is shown and the remaining 180 degrees are rotated
        if (interpolatedTime >= 0.5F) {
            // Keeps the back view near flat: at 0.5 the angle of 90 becomes -90, and at 1.0 it
            // reaches 0, so the back face is never drawn mirrored.
            rotationAngle -= 180F;
            frontView.setVisibility(View.GONE);
            backView.setVisibility(View.VISIBLE);
        }

        if (interpolatedTime >= 0.7F) {
            camera.setLocation(cameraViewX, cameraViewY, depth);
        }

        //Rotates in the opposite direction when reverse is set
        float flipRule = reverse ? -rotationAngle : rotationAngle;

        Matrix mirrored = t.getMatrix();

        // Saving and restoring keeps each frame's rotation from piling onto the previous one.
        camera.save();
        camera.rotateY(flipRule);
        camera.getMatrix(mirrored);
        camera.restore();
        // Moves the pivot to the origin before the rotation and back afterwards, so the view turns
        // around its center.
        mirrored.preTranslate(-pivotX, -pivotY);
        mirrored.postTranslate(pivotX, pivotY);

    }

}
