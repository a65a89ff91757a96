// Stand-in for samehadar's iOS-style progress dialog: a dark rounded panel with a turning spinner, a
// title and a message.
package com.gmail.samehadar.iosdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

public class IOSDialog extends Dialog {
    private IOSDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private int spinnerColor = Color.WHITE, titleColor = Color.WHITE, messageColor = Color.WHITE;
        private int duration = 1000, gravity = Gravity.CENTER;
        private boolean cancelable = true, clockwise = true;
        private CharSequence title, message;

        public Builder(Context context) { this.context = context; }
        public Builder setSpinnerColorRes(int res) { spinnerColor = color(res); return this; }
        public Builder setTitleColorRes(int res) { titleColor = color(res); return this; }
        public Builder setMessageColorRes(int res) { messageColor = color(res); return this; }
        public Builder setTitle(CharSequence title) { this.title = title; return this; }
        public Builder setMessageContent(CharSequence message) { this.message = message; return this; }
        public Builder setCancelable(boolean cancelable) { this.cancelable = cancelable; return this; }
        public Builder setSpinnerClockwise(boolean clockwise) { this.clockwise = clockwise; return this; }
        public Builder setSpinnerDuration(int millisPerTurn) { duration = millisPerTurn; return this; }
        public Builder setMessageContentGravity(int gravity) { this.gravity = gravity; return this; }

        public IOSDialog build() {
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            GradientDrawable background = new GradientDrawable();
            background.setColor(0xE0202020);
            background.setCornerRadius(pad);
            RotateAnimation turn = new RotateAnimation(0, clockwise ? 360 : -360,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            turn.setDuration(duration);
            turn.setRepeatCount(Animation.INFINITE);
            turn.setInterpolator(new LinearInterpolator());
            Spinner spinner = new Spinner(context, spinnerColor);
            spinner.startAnimation(turn);
            LinearLayout panel = new LinearLayout(context);
            panel.setOrientation(LinearLayout.VERTICAL);
            panel.setGravity(Gravity.CENTER_HORIZONTAL);
            panel.setMinimumWidth(pad * 10);
            panel.setPadding(pad, pad, pad, pad);
            panel.addView(spinner, pad * 2, pad * 2);
            panel.addView(text(title, titleColor, Gravity.CENTER), -1, -2);
            panel.addView(text(message, messageColor, gravity), -1, -2);
            IOSDialog dialog = new IOSDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(background);
            dialog.setContentView(panel);
            dialog.setCancelable(cancelable);
            return dialog;
        }

        private int color(int res) {
            return ContextCompat.getColor(context, res);
        }

        private TextView text(CharSequence s, int color, int gravity) {
            TextView view = new TextView(context);
            view.setText(s);
            view.setTextColor(color);
            view.setGravity(gravity);
            view.setPadding(0, 8, 0, 0);
            return view;
        }
    }

    // An open arc; the dialog turns it.
    private static class Spinner extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Spinner(Context context, int color) {
            super(context);
            paint.setColor(color);
            paint.setStyle(Paint.Style.STROKE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float stroke = getWidth() / 10f;
            paint.setStrokeWidth(stroke);
            canvas.drawArc(stroke, stroke, getWidth() - stroke, getHeight() - stroke, 0, 270, false, paint);
        }
    }
}
