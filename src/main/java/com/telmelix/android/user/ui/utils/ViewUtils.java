package com.telmelix.android.user.ui.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.IBinder;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.misc.util.StringUtils;
import com.telmelix.android.user.model.ui.CtaModel;

public class ViewUtils {
    /**
     * Shows and fills the view only for non-empty text; otherwise hides it. The listener is
     * attached even when the view is hidden, and a null listener leaves any existing one in place.
     */
    public static void setThemeProperty(TextView tv, String strValue, int bgColor, int txtColor, View.OnClickListener listener) {
        if (TextUtils.isEmpty(strValue)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(strValue);
            // Recolours only a GradientDrawable background, with the text colour doubling as the
            // stroke colour.
            ViewUtils.setThemeColor(tv, bgColor, txtColor);
            tv.setTextColor(txtColor);
        }

        if (listener != null) {
            tv.setOnClickListener(listener);
        }
    }

    /**
     * Convert a density independent pixel value to pixels, scaled by the device screen density.
     *
     * @param context Context of current Activity
     * @param dp      Value in {@link TypedValue#COMPLEX_UNIT_DIP}
     * @return Value in pixels.
     */
    public static float getDpToPx(Context context, float dp) {
        final Resources resources = context.getResources();
        final DisplayMetrics metrics = resources.getDisplayMetrics();
        // Scales by screen density, e.g. 10dp at density 2.0 gives 20px.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
        return px;
    }

    /**
     * Apply the display metrics to a value given in {@link TypedValue#COMPLEX_UNIT_PX}.
     *
     * @param context {@link Context} of the current Activity
     * @param px      Value in pixels
     * @return Value in pixels as given by {@link Resources#getDisplayMetrics()}
     */
    public static float getPxToDp(Context context, float px) {
        final Resources resources = context.getResources();
        final DisplayMetrics metrics = resources.getDisplayMetrics();
        // COMPLEX_UNIT_PX leaves the value unchanged, so this returns px as given.
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, px, metrics);
        return dp;
    }

    /**
     * Set Theme Color to CTA item
     *
     * @param iv               {@link View} of CTA item to be set color on
     * @param displayCta       Primary {@link CtaModel} to take colors from
     * @param descriptionCta   Secondary {@link CtaModel} to take colors from
     * @param defaultBgColor   Default Background Color to be set
     * @param defaultIconColor Default Icon Color to be set
     */
    public static void setCtaThemeColor(ImageView iv, CtaModel displayCta, CtaModel descriptionCta, int defaultBgColor, int defaultIconColor) {
        // Both CTA models are dereferenced, so neither may be null.
        String ctaBgColor = StringUtils.getThemeColor(displayCta.bg, descriptionCta.bg);
        String ctaIconColor = StringUtils.getThemeColor(displayCta.icon, descriptionCta.icon);
        int bgColor = defaultBgColor;
        int iconColor = defaultIconColor;
        if (!TextUtils.isEmpty(ctaBgColor)) {
            bgColor = getColor(ctaBgColor, defaultBgColor);
        }
        if (!TextUtils.isEmpty(ctaIconColor)) {
            iconColor = getColor(ctaIconColor, defaultIconColor);
        }

        // A missing background is skipped by setColorFilterOnDrawable; the icon is tinted either
        // way.
        setColorFilterOnDrawable(iv.getBackground(), bgColor);
        iv.setColorFilter(iconColor);
    }

    /**
     * Get Color from HasCode, and use default color if HasCode is invalid
     *
     * @param color_code    HasCode to get the color from.
     * @param default_color If <b>HasCode</b> is invalid, this will be returned.
     * @return Returns Integer Value of the Color.
     */
    private static int getColor(String color_code, int default_color) {
        // An empty code or one Color.parseColor rejects yields default_color.
        int color = default_color;
        if (!StringUtils.isEmptyString(color_code)) {
            try {
                color = Color.parseColor(color_code);
            } catch (Exception e) {
                return color;
            }
        }
        return color;
    }

    /**
     * Set Theme Color on given views, if background is shape-drawable
     *
     * @param view        View to set the color on
     * @param bgColor     Background color to be set
     * @param strokeColor Border Color to be set
     */
    public static void setThemeColor(View view, int bgColor, int strokeColor) {
        Drawable background = view.getBackground();
        if (background != null && background instanceof GradientDrawable) {
            final GradientDrawable gd = (GradientDrawable) background;
            gd.setColor(bgColor);
            // The stroke width is 2 pixels, because the helper returns its input unchanged for
            // COMPLEX_UNIT_PX.
            gd.setStroke((int) getPxToDp(view.getContext(), 2), strokeColor);
        }
    }

    /**
     * Check if the Theme of HashCode is Dark or Light
     *
     * @param colorHashCode HasCode to identify theme
     * @return true if it was Dark Theme or False
     */
    public static boolean isDarkTheme(String colorHashCode) {
        return isDarkTheme(getColorInt(colorHashCode));
    }

    /**
     * Get Color Integer value from HashCode. If HashCode is invalid, default color of WHITE will be returned.
     *
     * @param colorHashCode HashCode
     * @return Color Integer value
     */
    public static int getColorInt(String colorHashCode) {
        return getColorInt(colorHashCode, Color.WHITE);
    }

    /**
     * Get Color Integer value from HashCode.
     *
     * @param colorHashCode HashCode
     * @param defaultColor  Color value to be returned if HashCode is invalid
     * @return Color Integer value, or Default
     */
    public static int getColorInt(String colorHashCode, int defaultColor) {
        int colorInt = defaultColor;
        try {
            // Any exception from parsing is swallowed, so an empty or unparseable string gives
            // defaultColor.
            colorInt = Color.parseColor(colorHashCode);
        } catch (Exception e) {
        }
        return colorInt;
    }

    /**
     * Check if the Theme of Color is Dark or Light
     *
     * @param color Color value
     * @return true if it was Dark Theme or False
     */
    public static boolean isDarkTheme(int color) {
        // Weighted luminance with 0.299/0.587/0.114 weights: pure red gives 1 - 0.299 = 0.701,
        // which is dark. Grey 128 gives 1 - 128/255 ≈ 0.498, which is light. White gives 0.
        float darkness = 1 - (0.299f * Color.red(color) + 0.587f * Color.green(color) + 0.114f * Color.blue(color)) / 255f;
        // Exactly 0.5 counts as light.
        return darkness > 0.5f;
    }

    /**
     * Set Text on TextView if available, else will be set GONE.
     *
     * @param tv       {@link TextView} to set values
     * @param strValue {@link String} value to be set
     */
    public static void setText(TextView tv, String strValue) {
        if (TextUtils.isEmpty(strValue)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(strValue);
        }
    }

    /**
     * Set Color Filter to The Given Drawable.
     *
     * @param icon  Drawable value to be set color on.
     * @param color Color to be set on Drawable
     */
    public static void setColorFilterOnDrawable(Drawable icon, int color) {
        if (icon != null)
            icon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    /*====== Actionbar Views Visibility Control Methods ======*/

    /**
     * Show Action Bar and it's Content as a fade-in With animation.
     *
     * @param activity Activity in which Actionbar will be shown.
     */
    public static void showActionBar(AppCompatActivity activity) {
        setActionBarVisibility(activity, true);
    }

    /**
     * Hide Action Bar and its Content as a fade-out with animation.
     *
     * @param activity Activity in which Actionbar will be hidden.
     */
    public static void hideActionBar(AppCompatActivity activity) {
        setActionBarVisibility(activity, false);
    }

    /**
     * Toggle Action Bar Visibility
     *
     * @param activity Activity in which Action Bar will be toggled.
     * @return Returns whether Action Bar is being hidden/shown.
     */
    public static boolean toggleActionBar(AppCompatActivity activity) {
        // Defaults to true when the activity, action bar or container is missing. With no
        // container, the call below still changes the window flags but fades nothing.
        boolean visible = true;
        if (activity != null) {
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                View actionBarContainer = getActionBarContainer(activity);
                if (actionBarContainer != null)
                    visible = actionBarContainer.getVisibility() != View.VISIBLE;

                setActionBarVisibility(activity, visible);
            }
        }

        return visible;
    }

    public static boolean isActionBarVisible(AppCompatActivity activity) {
        // Returns true whenever the activity, its support action bar or the container is absent.
        boolean isVisible = true;
        if (activity != null) {
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                View actionBarContainer = getActionBarContainer(activity);
                if (actionBarContainer != null)
                    isVisible = actionBarContainer.getVisibility() == View.VISIBLE;
            }
        }

        return isVisible;
    }

    /**
     * Does nothing without a support action bar, not even the window changes.
     */
    private static void setActionBarVisibility(AppCompatActivity activity, boolean visible) {
        if (activity != null) {
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar == null)
                return;

            Window window = activity.getWindow();
            final View decor = window.getDecorView();
            WindowManager.LayoutParams winParams = window.getAttributes();
            // Clears translucent status so the flags below control how content is laid out under
            // the status bar.
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(winParams);

            // With LAYOUT_STABLE and LAYOUT_FULLSCREEN, content is laid out behind the status bar
            // and keeps its position when system bars change.
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            decor.setBackgroundColor(Color.WHITE);

            // Hide and Show Action Bar Views
            // (*Only the Content, and not the ActionBar itself)
            View mContainerView = decor.findViewById(R.id.action_bar_container);
            // Only the container's alpha and visibility change; ActionBar.show()/hide() are not
            // called.
            if (mContainerView != null) {
                if (visible) {
                    showControls(mContainerView);
                } else {
                    hideControls(mContainerView);
                }
            }
        }
    }

    private static View getActionBarContainer(AppCompatActivity activity) {
        Window window = activity.getWindow();
        final View decor = window.getDecorView();
        return decor.findViewById(R.id.action_bar_container);
    }

    private static void showControls(final View view) {
        // Alpha at or below 0.5 counts as hidden, so a repeated show on a visible bar is a no-op.
        if (!(view.getAlpha() > 0.5f)) {
            // Cancelling first stops a running fade-out from fighting this fade-in.
            view.animate().cancel();
            view.setAlpha(0);
            view.setVisibility(View.VISIBLE);
            // A ViewPropertyAnimator keeps its listener across animate() calls. The empty listener
            // replaces hideControls' listener so the view is not set INVISIBLE when this fade-in
            // ends.
            view.animate().alpha(1f).setInterpolator(new DecelerateInterpolator())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                        }
                    }).start();
        }
    }

    private static void hideControls(final View view) {
        // Only a bar above 0.5 alpha is faded out, so repeated hides do nothing.
        if (view.getAlpha() > 0.5f) {
            view.animate().cancel();
            view.setAlpha(1);
            view.setVisibility(View.VISIBLE);
            view.animate().alpha(0f).setInterpolator(new DecelerateInterpolator())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // INVISIBLE rather than GONE keeps the container's layout space.
                            if (view != null)
                                view.setVisibility(View.INVISIBLE);
                        }
                    }).start();
        }
    }

    /**
     * Method to add views or modify View in the main activity.
     *
     * @param viewGroup    ViewGroup to be AddOn View to
     * @param viewToBeAdd View to be Added on the given viewGroup
     */
    public static void addView(ViewGroup viewGroup, View viewToBeAdd) {
        // Null arguments are ignored.
        if (viewGroup != null && viewToBeAdd != null) {
            // A view with no id (a negative id) is never found, so it is simply appended.
            View toBeReplaceView = viewGroup.findViewById(viewToBeAdd.getId());
            if (toBeReplaceView != null) {
                //Previous View already exists--, remove that view first
                viewGroup.removeView(toBeReplaceView);
            }

            //Add the view to be replaced
            viewGroup.addView(viewToBeAdd);
        }
    }

    /**
     * Set Gradient on view from HashCodes
     *
     * @param view        View to be set gradient color on.
     * @param orientation Gradient orientation
     * @param strStartColor Starting HashCode of the gradient
     * @param strEndColor   Ending HashCode of the gradient
     * @return GradientDrawable of setting background to the passed view
     */
    public static GradientDrawable setGradient(View view, GradientDrawable.Orientation orientation, String strStartColor, String strEndColor) {
        // Empty or unparseable codes fall back to white.
        int startColor = parseColor(strStartColor);
        int endColor = parseColor(strEndColor);
        return setGradient(view, orientation, startColor, endColor);
    }

    /**
     * Set Gradient on view from Colors
     *
     * @param view        View to set Gradient on
     * @param orientation Gradient orientation
     * @param startColor  Starting Gradient color
     * @param endColor    Ending Gradient color
     * @return GradientDrawable with its properties
     */
    public static GradientDrawable setGradient(View view, GradientDrawable.Orientation orientation, int startColor, int endColor) {
        int[] gradientColors = {startColor, endColor};
        GradientDrawable gd = new GradientDrawable(
                orientation, gradientColors);
        // Zero radius gives square corners. The new drawable replaces any existing background, and
        // the caller gets it for further changes.
        gd.setCornerRadius(0f);
        view.setBackground(gd);
        return gd;
    }

    private static int parseColor(String colorHasCode) {
        int color = Color.WHITE;
        if (!TextUtils.isEmpty(colorHasCode)) {
            try {
                color = Color.parseColor(colorHasCode);
            } catch (Exception e) {

            }
        }
        return color;
    }

    /**
     * Request Hide Soft KeyBoard from input from given View Argument
     *
     * @param context {@link Context} of current activity
     * @param view    Window token to request from.
     */
    public static void hideSoftKey(Context context, IBinder view) {
        // A null token is a no-op. Flags of 0 hide the keyboard unconditionally, and any exception
        // is swallowed.
        if (view != null) {
            try {
                InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    inputManager.hideSoftInputFromWindow(view, 0);
                }
            } catch (Exception e) {
            }
        }
    }
}
