/*
 * Bottom-anchored dialog that collects a six-digit code through NumberPadView and hands it to a
 * PasswordCallback. The constructor measures the screen and sizes the window. It then builds the
 * view tree: a header with a back arrow and title, six boxed cells, an optional forgot-password
 * row and the keypad. Finally it wires the keypad to onKeyInput. onKeyInput keeps input and the
 * six cells in step: each digit fills the first empty cell, X clears the last filled one, and
 * filling the sixth closes the dialog and passes the digits on. Key completion, the back arrow and
 * the forgot link all call the callback without a null check, so setCallback must be called before
 * the user can act.
 */
package com.belrifen.lib.keyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

// 数字键盘输入对话框
public class PasswordDialog extends Dialog {
    private PasswordCallback callback;
    private int screenWidth;
    private int screenHeight;
    private NumberPadView numberPad;
    /**
     * The six cells in left-to-right order. A cell with text counts as filled, and onKeyInput uses
     * this, not the length of input, to find the current position.
     */
    private List<TextView> dotViews;

    /**
     * A single drawable instance is the background of all six cells.
     */
    private GradientDrawable boxBackground;

    DisplayMetrics metrics = new DisplayMetrics();

    /**
     * The digits typed so far, appended and removed together with the cell marks.
     */
    private StringBuffer input = new StringBuffer();

    private String title = "请输入支付密码";
    /**
     * buildContent reads this to decide whether the forgot-password row shows; when it does, the
     * cell row's bottom margin is halved.
     */
    private boolean showForget = false;
    private Activity activity;

    /**
     * The order matters here: setupWindow builds the content, which creates numberPad, so
     * bindKeyboard must run after it.
     */
    public PasswordDialog(Activity ctx, String title) {
        super(ctx);
        this.activity = ctx;
        this.title = title;

        setupWindow();
        bindKeyboard();
    }

    /**
     * Converts dp to pixels with the display density, rounding to the nearest pixel by adding 0.5
     * before truncating. Example: 20 dp at density 2.625 is 52.5 + 0.5 = 53.
     */
    public static int dp(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (scale * dpValue + 0.5f);
    }

    @SuppressLint("WrongConstant")
    private void setupWindow() {
        // The screen size has to be read before buildContent, because every width and height there
        // comes from screenWidth and screenHeight.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        Window window = getWindow();

        WindowManager.LayoutParams windowParams = window.getAttributes();
        // The window spans the full screen size and is anchored to the bottom edge.
        windowParams.gravity = Gravity.BOTTOM;
        windowParams.width = screenWidth;
        windowParams.height = screenHeight;
        // Removing the decor padding lets the content use the full screen width.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(windowParams);
        window.setBackgroundDrawable(null);
        // 密码框的圆角描边背景
        boxBackground = new GradientDrawable();
        boxBackground.setCornerRadius(5);
        boxBackground.setStroke(3, Color.parseColor("#8f8f8f"));
        // This runs last so that boxBackground exists by the time the cells take it as their
        // background.
        setContentView(buildContent());
    }

    /**
     * Scans for the first empty cell, whose index y marks the current position, then applies the
     * key there. Every branch stops after one action, and when all six cells are filled no key has
     * any effect. Example: with 3 digits entered, y is 3; "X" removes the last digit and clears
     * cell 2, while "7" fills cell 3 and appends 7.
     */
    private void onKeyInput(String key) {
        for (int y = 0; y < dotViews.size(); y++) {
            if (!TextUtils.isEmpty(dotViews.get(y).getText().toString())) {
                // 找下个空的
                continue;
            }

            // 空白键不处理
            if (TextUtils.isEmpty(key)) {
                break;
            }

            // 删除key
            if ("X".equals(key)) {
                // With the first cell empty there is no digit to delete.
                if (y == 0) {
                    break;
                }

                input.deleteCharAt(input.length() - 1);
                dotViews.get(y - 1).setText("");
                break;

            }

            dotViews.get(y).setText("●");
            input.append(key);
            // Index 5 is the sixth cell, so the code is complete.
            if (y == dotViews.size() - 1) {
                // 答案存下来，退出ui
                this.cancel();
                callback.onPasswordEntered(input.toString());
            }
            break;
        }

    }

    // 添加View渲染键盘和对应文本框按钮
    private LinearLayout buildContent() {

        int top = dp(activity, 20);
        int bottom = dp(activity, 20);

        // Each cell is 2/19 of the screen width with a 1/19 left margin, so the six cells take
        // 18/19. Example: at 1080 px the margin is 56 and a cell is 112, so the row uses 6 × 168 =
        // 1008 px.
        int dotMargin = screenWidth / 19;

        int heightPix = dp(activity, 50);

        LinearLayout rootLayout = new LinearLayout(activity);
        // The root is as wide as the screen and half its height.
        LinearLayout.LayoutParams rootLayoutParams = new LinearLayout.LayoutParams(screenWidth, screenHeight / 2);
        rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));

        rootLayout.setLayoutParams(rootLayoutParams);

        // 垂直布局
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        // header
        LinearLayout header = new LinearLayout(activity);
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(screenWidth,
                heightPix);
        headerParams.gravity = Gravity.CENTER;
        header.setLayoutParams(headerParams);
        header.setPadding(0, 0, 0, 0);

        BackArrowView headerLeftLayout = new BackArrowView(activity);
        LinearLayout.LayoutParams headerLeftParams =
                new LinearLayout.LayoutParams(heightPix, heightPix);
        headerLeftParams.gravity = Gravity.CENTER;
        headerLeftLayout.setLayoutParams(headerLeftParams);
        // The back arrow dismisses the dialog and then reports onCancel(true).
        headerLeftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PasswordDialog.this.cancel();
                callback.onCancel(true);
            }
        });

        TextView headerCenter = new TextView(activity);
        LinearLayout.LayoutParams headerCenterParams = new LinearLayout.LayoutParams
                (0, heightPix, 1);
        headerCenterParams.gravity = Gravity.CENTER;
        headerCenter.setLayoutParams(headerCenterParams);
        headerCenter.setGravity(Gravity.CENTER);
        headerCenter.setTextColor(Color.parseColor("#333333"));
        headerCenter.setTextSize(18);
        headerCenter.setText(title);

        // This empty square matches the back arrow's width, so the title stays horizontally
        // centred.
        TextView headerRight = new TextView(activity);
        LinearLayout.LayoutParams headerRightParams =
                new LinearLayout.LayoutParams(heightPix, heightPix);
        headerRightParams.gravity = Gravity.CENTER;
        headerRight.setLayoutParams(headerRightParams);

        header.addView(headerLeftLayout);
        header.addView(headerCenter);
        header.addView(headerRight);

        // header_divide
        View headerDivide = new View(activity);
        LinearLayout.LayoutParams headerDivideParams =
                new LinearLayout.LayoutParams(screenWidth, 2);
        headerDivide.setLayoutParams(headerDivideParams);
        headerDivide.setBackgroundColor(Color.parseColor("#eeeeee"));

        // number
        LinearLayout numberLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams dotLayoutParams =
                new LinearLayout.LayoutParams(screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        dotLayoutParams.topMargin = top;
        // The gap below the cells shrinks to half when the forgot row is shown.
        if(showForget) {
            dotLayoutParams.bottomMargin = bottom / 2;
        }else {
            dotLayoutParams.bottomMargin = bottom;
        }
        dotLayoutParams.gravity = Gravity.CENTER;
        numberLayout.setLayoutParams(dotLayoutParams);
        numberLayout.setPadding(0, 0, 0, 0);
        numberLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(screenWidth / 19 * 2,
                screenWidth / 19 * 2);
        dotParams.leftMargin = dotMargin;
        dotParams.gravity = Gravity.CENTER;


        final TextView dot1 = new TextView(activity);

        dot1.setLayoutParams(dotParams);
        dot1.setGravity(Gravity.CENTER);
        dot1.setTextColor(Color.parseColor("#333333"));
        dot1.setTextSize(17);

        // Because the drawable is shared, any change to boxBackground shows on every cell at once.
        dot1.setBackgroundDrawable(boxBackground);

        dot1.setPadding(0, 0, 0, 0);

        final TextView dot2 = new TextView(activity);

        dot2.setLayoutParams(dotParams);
        dot2.setGravity(Gravity.CENTER);
        dot2.setTextColor(Color.parseColor("#333333"));
        dot2.setTextSize(18);

        dot2.setBackgroundDrawable(boxBackground);

        dot2.setPadding(0, 0, 0, 0);

        final TextView dot3 = new TextView(activity);

        dot3.setLayoutParams(dotParams);
        dot3.setGravity(Gravity.CENTER);
        dot3.setTextColor(Color.parseColor("#333333"));
        dot3.setTextSize(17);

        dot3.setBackgroundDrawable(boxBackground);

        dot3.setPadding(0, 0, 0, 0);

        final TextView dot4 = new TextView(activity);

        dot4.setLayoutParams(dotParams);
        dot4.setGravity(Gravity.CENTER);
        dot4.setTextColor(Color.parseColor("#333333"));
        dot4.setTextSize(17);

        dot4.setBackgroundDrawable(boxBackground);

        dot4.setPadding(0, 0, 0, 0);

        final TextView dot5 = new TextView(activity);

        dot5.setLayoutParams(dotParams);
        dot5.setGravity(Gravity.CENTER);
        dot5.setTextColor(Color.parseColor("#333333"));
        dot5.setTextSize(17);

        dot5.setBackgroundDrawable(boxBackground);

        dot5.setPadding(0, 0, 0, 0);


        final TextView dot6 = new TextView(activity);

        dot6.setLayoutParams(dotParams);
        dot6.setGravity(Gravity.CENTER);
        dot6.setTextColor(Color.parseColor("#333333"));
        dot6.setTextSize(17);

        dot6.setBackgroundDrawable(boxBackground);

        dot6.setPadding(0, 0, 0, 0);

        // onKeyInput relies on this list order to find the next cell and the one before it.
        dotViews = new ArrayList<>();

        dotViews.add(dot1);
        dotViews.add(dot2);
        dotViews.add(dot3);
        dotViews.add(dot4);
        dotViews.add(dot5);
        dotViews.add(dot6);

        numberLayout.addView(dot1);
        numberLayout.addView(dot2);
        numberLayout.addView(dot3);
        numberLayout.addView(dot4);
        numberLayout.addView(dot5);
        numberLayout.addView(dot6);

        // forget
        LinearLayout forgetLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams forgetParams = new LinearLayout.LayoutParams(screenWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        forgetParams.gravity = Gravity.CENTER;
        forgetParams.bottomMargin = bottom / 2;
        forgetLayout.setLayoutParams(forgetParams);
        forgetLayout.setPadding(0, 0, 0, 0);

        if (showForget) {
            forgetLayout.setVisibility(View.VISIBLE);
        } else {
            forgetLayout.setVisibility(View.GONE);
        }

        // The weighted spacer takes up the free width, which pushes the forgot link to the right
        // edge.
        View forgetSpacer = new View(activity);
        LinearLayout.LayoutParams forgetSpaceParams = new LinearLayout.LayoutParams(0,
                heightPix / 2, 1);
        forgetSpaceParams.gravity = Gravity.CENTER;
        forgetSpacer.setLayoutParams(forgetSpaceParams);

        TextView forgetLayoutClick = new TextView(activity);

        LinearLayout.LayoutParams forgetLayoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        heightPix / 2);
        forgetLayoutParams.gravity = Gravity.CENTER;
        forgetLayoutParams.rightMargin = dotMargin;

        forgetLayoutClick.setLayoutParams(forgetLayoutParams);
        forgetLayoutClick.setGravity(Gravity.CENTER);
        forgetLayoutClick.setTextColor(Color.parseColor("#0884ff"));
        forgetLayoutClick.setTextSize(13);
        forgetLayoutClick.setText("忘记密码？");
        // The forgot link dismisses the dialog before reporting onForgetPassword.
        forgetLayoutClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PasswordDialog.this.cancel();
                callback.onForgetPassword();
            }
        });

        forgetLayout.addView(forgetSpacer);
        forgetLayout.addView(forgetLayoutClick);

        // divide
        View numberDivide = new View(activity);
        LinearLayout.LayoutParams numberDivideParams = new LinearLayout.LayoutParams(screenWidth,
                1);
        numberDivide.setLayoutParams(numberDivideParams);
        numberDivide.setBackgroundColor(Color.parseColor("#eeeeee"));

        numberPad = new NumberPadView(activity);
        LinearLayout.LayoutParams keyboardParams = new LinearLayout.LayoutParams(
                screenWidth, screenWidth / 5 * 3);
        numberPad.setLayoutParams(keyboardParams);

        // The order added here is the top-to-bottom order on screen.
        rootLayout.addView(header);
        rootLayout.addView(headerDivide);
        rootLayout.addView(numberLayout);
        rootLayout.addView(forgetLayout);
        rootLayout.addView(numberDivide);
        rootLayout.addView(numberPad);
        return rootLayout;
    }

    /**
     * Routes every key from the pad, including "" and "X", into onKeyInput.
     */
    private void bindKeyboard() {
        numberPad.setOnKeyBoardListener(new NumberPadView.OnKeyBoardListener() {
            @Override
            public void onKeyPressed(View view, String key) {
                onKeyInput(key);
            }
        });
    }

    public void setCallback(PasswordCallback callback) {
        this.callback = callback;
    }

    /**
     * Methods run on the dialog's actions. In this class onCancel is called only from the back
     * arrow, which always passes true.
     */
    public interface PasswordCallback {
        void onForgetPassword();

        void onPasswordEntered(String password);

        void onCancel(boolean immediately);
    }
}
