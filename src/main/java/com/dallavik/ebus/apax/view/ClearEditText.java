/*
 * Adds a tap-to-clear icon at the right edge of an EditText. The constructor takes the right
 * compound drawable from XML, or a default resource if none is set. onTextChanged shows the icon
 * when there is text and hides it when there is none. onTouchEvent clears the text when a finger
 * lifts over the icon's horizontal band. Visibility is changed by putting the icon or null into
 * the right slot, which leaves the other three sides as they were.
 */
package com.dallavik.ebus.apax.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.dallavik.ebus.apax.R;

/**
 * 右侧带清除图标的输入框：有文字时显示图标，点击图标清空文字（文字监听照常收到空文字），
 * 触摸事件仍交给 EditText，调用方的点击监听不受影响
 */
public class ClearEditText extends EditText {

    /**
     * Kept even while hidden; the right compound slot holds it only while text is present.
     */
    private Drawable mClearDrawable;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 2 is the right side in left, top, right, bottom order.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(R.drawable.delete_search_text);
        }
        // setCompoundDrawables uses the bounds the drawable already has, so without this the icon
        // would be drawn at zero size.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        setClearIconVisible(length() > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The icon lies between the total right padding and the plain right padding. For example,
        // width 300, total padding 60 and padding 10 give x between 240 and 290. Checking the
        // right slot for null means the tap does nothing while the icon is hidden.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()
                && event.getX() < getWidth() - getPaddingRight()) {
            // This fires onTextChanged with empty text, which hides the icon.
            setText("");
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // 父类构造时也会回调，此时图标还未取得
        if (mClearDrawable != null) {
            setClearIconVisible(text.length() > 0);
        }
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }
}
