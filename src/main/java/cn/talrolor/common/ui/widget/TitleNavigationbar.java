/*
 * Builds a title bar by inflating a fixed layout with back, close and right icons plus title and
 * right text, and forwards button clicks to a Delegate. The XML constructor reads optional styling
 * into fields; both constructors then call initViews, which applies only values that differ from
 * their unset markers. The background is chosen in order: an explicit drawable, then white, then
 * the primary colour. After construction, the public setters change the child views directly.
 */
package cn.talrolor.common.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.huidukeji.summonstrike.R;

import app.common.view.ViewCollector;

@SuppressLint("NewApi")
public class TitleNavigationbar extends LinearLayout implements View.OnClickListener {

    /**
     * Kept so initViews can inflate with the constructor's context.
     */
    public Context context;
    public View rootView;
    public TextView titleView;
    public ImageView backImageView;
    public ImageView closeImageView;
    public ImageView rightImageView;
    public TextView rightTextView;
    public Delegate delegate;

    // The defaults are the attribute defaults, so a bar made in code looks like one from XML
    // without attributes.
    public boolean useWhiteBackground = true;
    public Drawable background;
    public String titleText;
    public int backImageRes;
    /**
     * -1 is also the ARGB int 0xFFFFFFFF, so an opaque white colour cannot be told apart from
     * unset and leaves the layout's colour in place.
     */
    public int titleTextColor = -1;
    public float titleTextSize = -1;
    public String rightText;
    public int rightTextColor = -1;
    public float rightTextSize = -1;

    public TitleNavigationbar(Context context) {
        super(context);
        // This constructor reads no attributes, so the field defaults apply: a white background
        // and no other overrides.
        this.context = context;

        initViews();
    }

    public TitleNavigationbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleNavigationbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // -1 and 0 mark values that were not set.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TitleNavigationbar, defStyleAttr, 0);
        useWhiteBackground = ta.getBoolean(R.styleable.TitleNavigationbar_tnb_white_bg, true);
        background = ta.getDrawable(R.styleable.TitleNavigationbar_tnb_background);
        titleText = ta.getString(R.styleable.TitleNavigationbar_tnb_title);
        titleTextColor = ta.getColor(R.styleable.TitleNavigationbar_tnb_title_color, -1);
        // The title size is read as a plain integer, while the right size uses getDimension, which
        // converts units to pixels. Both are later applied in pixels, so a title size of 18 gives
        // 18 px, while a right size of 18sp gives 18 times the scaled density.
        titleTextSize = ta.getInt(R.styleable.TitleNavigationbar_tnb_title_size, -1);
        rightText = ta.getString(R.styleable.TitleNavigationbar_tnb_right_text);
        rightTextColor = ta.getColor(R.styleable.TitleNavigationbar_tnb_right_text_color, -1);
        rightTextSize = ta.getDimension(R.styleable.TitleNavigationbar_tnb_right_text_size, -1);
        backImageRes = ta.getResourceId(R.styleable.TitleNavigationbar_tnb_back_icon, 0);
        ta.recycle();

        initViews();
    }

    public final void initViews() {
        // rootView
        rootView = LayoutInflater.from(this.context).inflate(R.layout.layout_titlebar, this);

        // 返回图片
        backImageView = rootView.findViewById(R.id.iv_back);
        backImageView.setOnClickListener(this);

        // 取消图片
        closeImageView = rootView.findViewById(R.id.iv_close);
        closeImageView.setOnClickListener(this);

        // 右侧图片
        rightImageView = rootView.findViewById(R.id.iv_right);
        rightImageView.setOnClickListener(this);

        // 标题文字
        titleView = rootView.findViewById(R.id.tv_title);

        // 右侧文字
        rightTextView = rootView.findViewById(R.id.tv_right);
        rightTextView.setOnClickListener(this);

        // Each guard keeps the layout's own value when the attribute was unset, so the marker
        // values are never applied.
        if (!TextUtils.isEmpty(titleText)) {
            setTitleText(titleText);
        }

        if (titleTextColor != -1) {
            setTitleTextColor(titleTextColor);
        }

        if (titleTextSize != -1) {
            setTitleTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        }

        if (!TextUtils.isEmpty(rightText)) {
            setRightText(rightText);
        }

        if (rightTextColor != -1) {
            setRightTextColor(rightTextColor);
        }

        if (rightTextSize != -1) {
            setRightTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
        }

        if (backImageRes != 0) {
            backImageView.setImageResource(backImageRes);
        }

        // Example: with no tnb_background and tnb_white_bg false, the bar gets colorPrimary. A
        // given drawable wins regardless of tnb_white_bg.
        if (background != null) {
            setBackground(background);
        } else if (useWhiteBackground) {
            setBackgroundResource(cn.talrolor.quicklibrary.R.color.white);
        } else {
            setBackgroundResource(com.zhang.library.utils.R.color.colorPrimary);
        }
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE, unlike the boolean close-icon
     * setter.
     */
    public void setLeftImgVis(int visibility) {
        backImageView.setVisibility(visibility);
    }

    public void setCloseImgVisible(boolean visible) {
        ViewCollector.setVisible(closeImageView, visible);
    }

    /**
     * Setting an icon also makes the right image visible, and this class has no setter that hides
     * it again.
     */
    public void setRightImgRes(int res) {
        rightImageView.setImageResource(res);
        rightImageView.setVisibility(VISIBLE);
    }

    public void setRightText(CharSequence text) {
        rightTextView.setText(text);
    }

    public void setRightTextColor(int color) {
        rightTextView.setTextColor(color);
    }

    /**
     * The one-argument size setters use TextView's default unit (sp), while attribute sizes go
     * through the pixel overloads below.
     */
    public void setRightTextSize(float size) {
        rightTextView.setTextSize(size);
    }

    public void setTitleText(CharSequence text) {
        titleView.setText(text);
    }

    public void setTitleTextColor(int color) {
        titleView.setTextColor(color);
    }

    public void setTitleTextSize(float size) {
        titleView.setTextSize(size);
    }

    public void setRightTextSize(int unit, float size) {
        rightTextView.setTextSize(unit, size);
    }

    public void setTitleTextSize(int unit, float size) {
        titleView.setTextSize(unit, size);
    }

    @Override
    public void onClick(View v) {
        // Both the right icon and the right text lead to onRightClick. With no delegate, every
        // click is ignored.
        switch (v.getId()) {
            case R.id.iv_back:
                if (delegate != null) {
                    delegate.onBack();
                }
                break;
            case R.id.iv_close:
                if (delegate != null) {
                    delegate.onClose();
                }
                break;
            case R.id.iv_right:
            case R.id.tv_right:
                if (delegate != null) {
                    delegate.onRightClick();
                }
                break;
        }
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Abstract with empty defaults, so a subclass overrides only the events it needs.
     */
    public static abstract class Delegate {

        public void onBack() {
        }

        public void onRightClick() {
        }

        public void onClose() {
        }
    }
}
