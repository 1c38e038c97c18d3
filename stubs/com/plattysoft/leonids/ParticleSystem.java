// Stand-in for the Leonids particle system (com.plattysoft.leonids.ParticleSystem), a small working
// replacement written from its callers: a one-shot burst of the drawable from the centre of a view,
// drawn over the activity's content. Each particle flies off at a random angle with a speed in the
// set range (pixels per millisecond), turns at the set rotation speed (degrees per second) and
// fades out over its time to live; the overlay goes away when the burst is over.
package com.plattysoft.leonids;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ParticleSystem {

    private final ViewGroup parentView;
    private final int maxParticles;
    private final Drawable drawable;
    private final long timeToLive;
    private final Random random = new Random();
    private float speedMin;
    private float speedMax;
    private float rotationSpeed;

    public ParticleSystem(Activity activity, int maxParticles, int drawableRedId, long timeToLive) {
        parentView = (ViewGroup) activity.findViewById(android.R.id.content);
        this.maxParticles = maxParticles;
        drawable = activity.getDrawable(drawableRedId);
        this.timeToLive = timeToLive;
    }

    public ParticleSystem setSpeedRange(float speedMin, float speedMax) {
        this.speedMin = speedMin;
        this.speedMax = speedMax;
        return this;
    }

    public ParticleSystem setRotationSpeed(float rotationSpeed) {
        this.rotationSpeed = rotationSpeed;
        return this;
    }

    /** Emits numParticles (at most maxParticles) at once from the centre of emitter. */
    public void oneShot(View emitter, int numParticles) {
        int[] parentLocation = new int[2];
        int[] emitterLocation = new int[2];
        parentView.getLocationInWindow(parentLocation);
        emitter.getLocationInWindow(emitterLocation);
        float x = emitterLocation[0] - parentLocation[0] + emitter.getWidth() / 2f;
        float y = emitterLocation[1] - parentLocation[1] + emitter.getHeight() / 2f;

        List<Particle> particles = new ArrayList<>();
        for (int i = 0; i < Math.min(numParticles, maxParticles); i++) {
            double angle = random.nextDouble() * 2 * Math.PI;
            float speed = speedMin + random.nextFloat() * (speedMax - speedMin);
            particles.add(new Particle(x, y, (float) (Math.cos(angle) * speed), (float) (Math.sin(angle) * speed),
                    random.nextFloat() * 360));
        }

        final ParticleField field = new ParticleField(parentView.getContext(), particles);
        parentView.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ValueAnimator animator = ValueAnimator.ofFloat(0, timeToLive);
        animator.setDuration(timeToLive);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                field.time = (Float) animation.getAnimatedValue();
                field.invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                parentView.removeView(field);
            }
        });
        animator.start();
    }

    private static class Particle {

        final float x;
        final float y;
        final float speedX;
        final float speedY;
        final float initialRotation;

        Particle(float x, float y, float speedX, float speedY, float initialRotation) {
            this.x = x;
            this.y = y;
            this.speedX = speedX;
            this.speedY = speedY;
            this.initialRotation = initialRotation;
        }
    }

    /** The overlay the particles are drawn on; time is milliseconds since the burst. */
    private class ParticleField extends View {

        final List<Particle> particles;
        float time;

        ParticleField(Context context, List<Particle> particles) {
            super(context);
            this.particles = particles;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int halfWidth = drawable.getIntrinsicWidth() / 2;
            int halfHeight = drawable.getIntrinsicHeight() / 2;
            drawable.setBounds(-halfWidth, -halfHeight, halfWidth, halfHeight);
            drawable.setAlpha((int) (255 * (1 - time / timeToLive)));
            for (Particle particle : particles) {
                canvas.save();
                canvas.translate(particle.x + particle.speedX * time, particle.y + particle.speedY * time);
                canvas.rotate(particle.initialRotation + rotationSpeed * time / 1000);
                drawable.draw(canvas);
                canvas.restore();
            }
        }
    }
}
