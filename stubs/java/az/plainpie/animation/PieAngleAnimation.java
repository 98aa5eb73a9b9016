// Stand-in for the plainpie fill animation: grows the drawn share of a PieView's percentage from
// nothing to all of it over the animation's duration.
package az.plainpie.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import az.plainpie.PieView;

public class PieAngleAnimation extends Animation {

    private final PieView pieView;

    public PieAngleAnimation(PieView pieView) {
        this.pieView = pieView;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        pieView.setAnimationProgress(interpolatedTime);
    }
}
