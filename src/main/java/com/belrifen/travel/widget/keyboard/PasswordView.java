/*
 * Builds a six-digit password panel: it inflates a bottom layout holding an amount row,
 * payment-way text, a cancel image, six EditText/ImageView pairs and a VirtualKeyboardView whose
 * GridView gets a KeyboardAdapter. Key taps move one shared cursor, currentIndex, forward on a
 * digit and backward on delete, writing the digit into a box and swapping that box for its image.
 * setOnFinishInput watches the sixth box, so the listener fires when that box receives its digit.
 * Getters expose the inner views for callers to fill and wire.
 */
package com.belrifen.travel.widget.keyboard;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrifen.travel.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * des: 密码View
 */
public class PasswordView extends RelativeLayout {

    private ArrayList<Map<String, String>> valueList;

    /**
     * Index i of passwordTexts pairs with index i of passwordImages: the box keeps the digit while
     * the image is shown over it.
     */
    private EditText[] passwordTexts = new EditText[6];// 6个密码框数组
    private ImageView[] passwordImages = new ImageView[6];// 6个密码框所对应的ImageView数组
    /**
     * Index of the last filled box: -1 means nothing entered, 5 means all six are filled.
     */
    private int currentIndex = -1;// 用于记录当前输入密码格位置

    private VirtualKeyboardView virtualKeyboardView;// 自定义的虚拟键盘
    Context context;
    private TextView mPasswordViewAmt;
    private LinearLayout mPasswordViewAmtLay;
    private TextView mPayWay;
    private ImageView mImgCancel;
    private GridView gridView;

    public PasswordView(Context context) {
        this(context, null);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflated with no parent, then attached by addView at the end of the constructor.
        final View view = inflate(context, R.layout.item_pop_bottom, null);
        mPasswordViewAmt = (TextView) view.findViewById(R.id.password_view_amt_txt);
        mPasswordViewAmtLay = (LinearLayout) view.findViewById(R.id.password_view_amt_lay);
        mPayWay = (TextView) view.findViewById(R.id.pay_way_text);
        virtualKeyboardView = (VirtualKeyboardView) view.findViewById(R.id.virtualKeyboardView);
        mImgCancel = (ImageView) view.findViewById(R.id.img_cancel);
        // The grid belongs to the keyboard view, so the adapter and click listener set below drive
        // the keyboard's keys.
        gridView = virtualKeyboardView.getGridView();
        valueList = new ArrayList<>();
        // Builds 12 entries: i from 1 to 9 give "1".."9" at positions 0..8, i=10 gives an empty
        // label at position 9, i=11 gives "0" at position 10, and i=12 gives an empty label at
        // position 11, the delete key.
        for (int i = 1; i < 13; i++) {
            Map<String, String> map = new HashMap<>();
            if (i < 10) {
                map.put("name", String.valueOf(i));
            } else if (i == 10) {
                map.put("name", "");
            } else if (i == 11) {
                map.put("name", String.valueOf(0));
            } else if (i == 12) {
                map.put("name", "");
            }
            valueList.add(map);

        }

        passwordTexts[0] = (EditText) view.findViewById(R.id.tv_pass1);
        passwordTexts[1] = (EditText) view.findViewById(R.id.tv_pass2);
        passwordTexts[2] = (EditText) view.findViewById(R.id.tv_pass3);
        passwordTexts[3] = (EditText) view.findViewById(R.id.tv_pass4);
        passwordTexts[4] = (EditText) view.findViewById(R.id.tv_pass5);
        passwordTexts[5] = (EditText) view.findViewById(R.id.tv_pass6);

        passwordImages[0] = (ImageView) view.findViewById(R.id.img_pass1);
        passwordImages[1] = (ImageView) view.findViewById(R.id.img_pass2);
        passwordImages[2] = (ImageView) view.findViewById(R.id.img_pass3);
        passwordImages[3] = (ImageView) view.findViewById(R.id.img_pass4);
        passwordImages[4] = (ImageView) view.findViewById(R.id.img_pass5);
        passwordImages[5] = (ImageView) view.findViewById(R.id.img_pass6);

        KeyboardAdapter keyAdapter = new KeyboardAdapter(context, valueList);
        gridView.setAdapter(keyAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0..8 and 10 are digits; position 9 falls to the else branch and does
                // nothing there, and 11 is delete.
                if (position < 11 && position != 9) { //点击0~9按钮
                    // Advances only while fewer than six are filled: currentIndex 4 becomes 5 and
                    // fills the sixth box, after which further digits are ignored.
                    if (currentIndex >= -1 && currentIndex < 5) {      //判断输入位置 ————要小心数组越界
                        currentIndex++;
                        passwordTexts[currentIndex].setText(valueList.get(position).get("name"));
                        passwordTexts[currentIndex].setVisibility(INVISIBLE);
                        passwordImages[currentIndex].setVisibility(VISIBLE);
                    }

                } else {
                    if (position == 11) {      //点击退格键
                        // Equivalent to currentIndex >= 0, so delete on an empty row does nothing;
                        // otherwise it clears and shows the last filled box, hides its image and
                        // steps the cursor back.
                        if (currentIndex - 1 >= -1) { //判断是否删除完毕——要小心数组越界
                            passwordTexts[currentIndex].setText("");
                            passwordTexts[currentIndex].setVisibility(VISIBLE);
                            passwordImages[currentIndex].setVisibility(INVISIBLE);
                            currentIndex--;
                        }
                    }
                }
            }
        });

        addView(view);

    }

    public ImageView getImgCancel() {
        return mImgCancel;
    }

    public VirtualKeyboardView getVirtualKeyboardView() {
        return virtualKeyboardView;
    }

    public TextView getmPasswordViewAmt() {
        return mPasswordViewAmt;
    }

    public LinearLayout getmPasswordViewAmtLay() {
        return mPasswordViewAmtLay;
    }

    public TextView getmPayWay() {
        return mPayWay;
    }

    /**
     * Replaces only the stored reference; the view inside the inflated layout is not swapped.
     */
    public void setmPasswordViewAmt(TextView mPasswordViewAmt) {
        this.mPasswordViewAmt = mPasswordViewAmt;
    }

    public void setmPasswordViewAmtLay(LinearLayout mPasswordViewAmtLay) {
        this.mPasswordViewAmtLay = mPasswordViewAmtLay;
    }

    public void setmPayWay(TextView mPayWay) {
        this.mPayWay = mPayWay;
    }

    /**
     * 设置监听方法，在第六位输入完成后触发
     */
    public void setOnFinishInput(final PasswordInputListener listener) {
        // Only the sixth box is watched; each call adds a further watcher rather than replacing
        // one.
        passwordTexts[5].addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Length 1 means a digit was just written; delete clears the box to length 0,
                // which does not fire.
                if (s.toString().length() == 1) {
                    String password = "";
                    // Joins boxes 0..5 in order, e.g. digits 1,2,3,4,5,6 give "123456".
                    for (int i = 0; i < 6; i++) {
                        password = password + passwordTexts[i].getText().toString().trim();
                    }
                    listener.onFinish(password);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

        });
    }

}
