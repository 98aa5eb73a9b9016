// Stand-in for the plainpie pie-chart view: draws the percentage it is given as a ring (arc) with
// the number in the middle.
package az.plainpie;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class PieView extends View {

    private final Paint pintura = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF area = new RectF();
    private float percentage;
    private float maxPercentage = 100;
    private float innerPadding = 10;
    private float progresso = 1;

    public PieView(Context context) {
        super(context);
    }

    public PieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Width of the ring around the number, in dp. */
    public void setPieInnerPadding(int innerPadding) {
        this.innerPadding = innerPadding;
        invalidate();
    }

    public void setMaxPercentage(float maxPercentage) {
        this.maxPercentage = maxPercentage;
        invalidate();
    }

    public void setPercentage(float percentage) {
        this.percentage = percentage;
        invalidate();
    }

    /** Share (0 to 1) of the percentage drawn so far; PieAngleAnimation moves it. */
    public void setAnimationProgress(float progresso) {
        this.progresso = progresso;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float lado = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (lado <= 0) return;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float raio = lado / 2f;
        float anel = Math.min(innerPadding * getResources().getDisplayMetrics().density, raio);
        float valor = percentage * progresso;
        float fracao = maxPercentage > 0 ? Math.max(0, Math.min(1, valor / maxPercentage)) : 0;

        area.set(cx - raio, cy - raio, cx + raio, cy + raio);
        pintura.setStyle(Paint.Style.FILL);
        pintura.setColor(Color.rgb(224, 224, 224));
        canvas.drawCircle(cx, cy, raio, pintura);
        pintura.setColor(Color.rgb(106, 27, 154));
        canvas.drawArc(area, -90, 360 * fracao, true, pintura);
        pintura.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, raio - anel, pintura);

        pintura.setColor(Color.rgb(33, 33, 33));
        pintura.setTextAlign(Paint.Align.CENTER);
        pintura.setTextSize(raio / 2.5f);
        float baseTexto = cy - (pintura.descent() + pintura.ascent()) / 2f;
        canvas.drawText(Math.round(valor) + "%", cx, baseTexto, pintura);
    }
}
