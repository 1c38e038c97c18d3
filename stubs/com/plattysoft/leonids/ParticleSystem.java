// Stand-in for the Leonids particle system (com.plattysoft.leonids.ParticleSystem), a small working
// replacement written from its callers: particles of one drawable drawn over a parent view (the
// activity's content, or the view of the id given), either in one burst from the centre of a view
// (oneShot) or at a rate per second from a point (emit) until stopEmitting. Each particle flies off
// at a random speed (pixels per millisecond) and angle (degrees, 0 pointing right, turning clockwise)
// in the set ranges, with a random scale and initial rotation in theirs, turns at the set rotation
// speed (degrees per second) and fades out over the set last part of its time to live (by default
// all of it). The overlay goes away when no particle is left and none is being emitted.
package com.plattysoft.leonids;

import android.animation.TimeAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;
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
    private int minAngle = 0;
    private int maxAngle = 360;
    private float scaleMin = 1;
    private float scaleMax = 1;
    private int minInitialRotation = 0;
    private int maxInitialRotation = 360;
    private float rotationSpeed;
    private long fadeOutDuration;

    private final List<Particle> particles = new ArrayList<>();
    private ParticleField field;
    private TimeAnimator animator;
    /** Milliseconds since the animator started. */
    private long time;
    private boolean emitting;
    /** The emission point, in the parent view. */
    private float emitterX;
    private float emitterY;
    private int particlesPerSecond;
    /** Particles the emission rate owes, including a fraction of one. */
    private float particlesDue;

    public ParticleSystem(Activity activity, int maxParticles, int drawableRedId, long timeToLive) {
        this(activity, maxParticles, drawableRedId, timeToLive, android.R.id.content);
    }

    public ParticleSystem(Activity activity, int maxParticles, int drawableRedId, long timeToLive, int parentViewId) {
        parentView = (ViewGroup) activity.findViewById(parentViewId);
        this.maxParticles = maxParticles;
        drawable = activity.getDrawable(drawableRedId);
        this.timeToLive = timeToLive;
        fadeOutDuration = timeToLive;
    }

    /** Speeds in the range, in any direction. */
    public ParticleSystem setSpeedRange(float speedMin, float speedMax) {
        return setSpeedModuleAndAngleRange(speedMin, speedMax, 0, 360);
    }

    public ParticleSystem setSpeedModuleAndAngleRange(float speedMin, float speedMax, int minAngle, int maxAngle) {
        this.speedMin = speedMin;
        this.speedMax = speedMax;
        this.minAngle = minAngle;
        this.maxAngle = maxAngle;
        return this;
    }

    public ParticleSystem setScaleRange(float minScale, float maxScale) {
        scaleMin = minScale;
        scaleMax = maxScale;
        return this;
    }

    public ParticleSystem setInitialRotationRange(int minAngle, int maxAngle) {
        minInitialRotation = minAngle;
        maxInitialRotation = maxAngle;
        return this;
    }

    public ParticleSystem setRotationSpeed(float rotationSpeed) {
        this.rotationSpeed = rotationSpeed;
        return this;
    }

    /** Particles fade out over the last milliseconds of their time to live. */
    public ParticleSystem setFadeOut(long milliseconds) {
        fadeOutDuration = milliseconds;
        return this;
    }

    /** Emits numParticles (as many as maxParticles allows) at once from the centre of emitter. */
    public void oneShot(View emitter, int numParticles) {
        int[] parentLocation = new int[2];
        int[] emitterLocation = new int[2];
        parentView.getLocationInWindow(parentLocation);
        emitter.getLocationInWindow(emitterLocation);
        float x = emitterLocation[0] - parentLocation[0] + emitter.getWidth() / 2f;
        float y = emitterLocation[1] - parentLocation[1] + emitter.getHeight() / 2f;
        start();
        addParticles(x, y, Math.min(numParticles, maxParticles - particles.size()));
    }

    /** Emits particlesPerSecond from the point (window coordinates) until stopEmitting. */
    public void emit(int emitterX, int emitterY, int particlesPerSecond) {
        updateEmitPoint(emitterX, emitterY);
        this.particlesPerSecond = particlesPerSecond;
        particlesDue = 0;
        emitting = true;
        start();
    }

    /** Moves the emission point (window coordinates). */
    public void updateEmitPoint(int emitterX, int emitterY) {
        int[] parentLocation = new int[2];
        parentView.getLocationInWindow(parentLocation);
        this.emitterX = emitterX - parentLocation[0];
        this.emitterY = emitterY - parentLocation[1];
    }

    /** Emits no more; the particles already out live out their time. */
    public void stopEmitting() {
        emitting = false;
    }

    private void addParticles(float x, float y, int count) {
        for (int i = 0; i < count; i++) {
            double angle = Math.toRadians(minAngle + random.nextFloat() * (maxAngle - minAngle));
            float speed = speedMin + random.nextFloat() * (speedMax - speedMin);
            particles.add(new Particle(x, y, (float) (Math.cos(angle) * speed), (float) (Math.sin(angle) * speed),
                    minInitialRotation + random.nextFloat() * (maxInitialRotation - minInitialRotation),
                    scaleMin + random.nextFloat() * (scaleMax - scaleMin), time));
        }
    }

    /** Puts the overlay over the parent view and starts moving the particles, unless already done. */
    private void start() {
        if (animator != null) {
            return;
        }
        time = 0;
        field = new ParticleField(parentView.getContext());
        parentView.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        animator = new TimeAnimator();
        animator.setTimeListener(new TimeAnimator.TimeListener() {
            @Override
            public void onTimeUpdate(TimeAnimator animation, long totalTime, long deltaTime) {
                time = totalTime;
                if (emitting) {
                    particlesDue += particlesPerSecond * deltaTime / 1000f;
                    int due = (int) particlesDue;
                    particlesDue -= due;
                    addParticles(emitterX, emitterY, Math.min(due, maxParticles - particles.size()));
                }
                for (Iterator<Particle> it = particles.iterator(); it.hasNext(); ) {
                    if (time - it.next().birthTime >= timeToLive) {
                        it.remove();
                    }
                }
                if (particles.isEmpty() && !emitting) {
                    stop();
                } else {
                    field.invalidate();
                }
            }
        });
        animator.start();
    }

    private void stop() {
        animator.end();
        animator = null;
        parentView.removeView(field);
        field = null;
    }

    private static class Particle {

        final float x;
        final float y;
        final float speedX;
        final float speedY;
        final float initialRotation;
        final float scale;
        final long birthTime;

        Particle(float x, float y, float speedX, float speedY, float initialRotation, float scale, long birthTime) {
            this.x = x;
            this.y = y;
            this.speedX = speedX;
            this.speedY = speedY;
            this.initialRotation = initialRotation;
            this.scale = scale;
            this.birthTime = birthTime;
        }
    }

    /** The overlay the particles are drawn on. */
    private class ParticleField extends View {

        ParticleField(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int halfWidth = drawable.getIntrinsicWidth() / 2;
            int halfHeight = drawable.getIntrinsicHeight() / 2;
            drawable.setBounds(-halfWidth, -halfHeight, halfWidth, halfHeight);
            for (Particle particle : particles) {
                long age = time - particle.birthTime;
                long timeLeft = timeToLive - age;
                drawable.setAlpha(timeLeft >= fadeOutDuration ? 255 : (int) (255 * timeLeft / fadeOutDuration));
                canvas.save();
                canvas.translate(particle.x + particle.speedX * age, particle.y + particle.speedY * age);
                canvas.rotate(particle.initialRotation + rotationSpeed * age / 1000);
                canvas.scale(particle.scale, particle.scale);
                drawable.draw(canvas);
                canvas.restore();
            }
        }
    }
}
