/*
 * Builds a title bar by inflating a fixed layout into this RelativeLayout and exposing its back
 * image, centered title, right-hand text and bottom divider through lateinit fields. Each
 * constructor calls initViews first, so the fields are bound before anything uses them. Only the
 * attribute path reads the TitleBar styleable for initial visibility, colors, title and back icon.
 * The public setters then change those same child views at runtime.
 */
package com.jalnedor.widgetslib

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

open class TitleBarCommon : RelativeLayout {

    /**
     * Reading any of these before initViews runs throws UninitializedPropertyAccessException.
     */
    lateinit var rootViewMain: View
    lateinit var bottomLine: View
    lateinit var leftImage: ImageView
    lateinit var middleTextView: TextView
    lateinit var rightTextView: TextView
    
    /**
     * Code-only construction reads no attributes, so visibility and text stay as the inflated
     * layout defines them.
     */
    constructor(context: Context): super(context) {
        initViews()
    }

    /**
     * Layout inflation goes through here with defStyle 0, so the XML attributes are applied.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int = 0): super(context, attrs, defStyle) {
        initViews()
        // Absent attributes fall back to the defaults below; for example, with no showBackIcon or
        // showBottomLine set, both views end up visible.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.TitleBar, defStyle, 0)
        //获取返回按键图片的显示状态
        val showBackIcon = ta.getBoolean(R.styleable.TitleBar_showBackIcon, true)
        val showBottomLine = ta.getBoolean(R.styleable.TitleBar_showBottomLine, true)
        val backgroundColor = ta.getColor(R.styleable.TitleBar_backgroundColor, resources.getColor(R.color.white))
        val titleText = ta.getString(R.styleable.TitleBar_title)
        val titleColor = ta.getColor(R.styleable.TitleBar_titleColor, resources.getColor(R.color.white))
        // Yields 0 when no backIcon attribute is given.
        val backIconDrawable = ta.getResourceId(R.styleable.TitleBar_backIcon, 0)
        //获取标题的标题字符串
        //获取标题字符串的颜色，默认白色
        if (showBackIcon) {
            leftImage.visibility = View.VISIBLE
        } else {
            leftImage.visibility = View.GONE
        }
        if (!showBottomLine) {
            bottomLine.visibility = View.GONE
        } else {
            bottomLine.visibility = View.VISIBLE
        }
        rootView.setBackgroundColor(backgroundColor)
        middleTextView.text = titleText
        middleTextView.setTextColor(titleColor)
        leftImage.setImageResource(backIconDrawable)
        //TypedArray使用完成后，要把它还回去，否则造成资源浪费
        ta.recycle()

    }

    private fun initViews() {
        // Passing this as root attaches the inflated views as children, which is why findViewById
        // below finds them.
        View.inflate(context, R.layout.ui_title_bar, this)
        rootViewMain = findViewById(R.id.root_view)
        leftImage = findViewById(R.id.iv_title_bar_left)
        middleTextView = findViewById(R.id.tv_title_bar_text)
        rightTextView = findViewById(R.id.tv_title_bar_right)
        bottomLine = findViewById(R.id.view_bottom_line)
    }



    /*设置右侧文字*/
    fun setRightText(rightText: String?, listener: OnClickListener?) {
        // Only null hides the view; an empty string still leaves it visible and replaces the click
        // listener.
        if (rightText != null) {
            rightTextView.visibility = View.VISIBLE
            rightTextView.text = rightText
            rightTextView.setOnClickListener(listener)
        } else {
            rightTextView.visibility = View.GONE
        }
    }

    /*自建全局返回按钮*/
    fun setLeftIcon(leftIcon: Int, listener: OnClickListener?) {
        leftImage.setImageResource(leftIcon)
        // A null listener leaves any earlier click listener on the image in place.
        listener?.let {
            leftImage.setOnClickListener(it)
        }
    }


    /*动态设置标题栏的下横线是否显示*/
    fun setBottomLineVisible(visible: Boolean) {
        bottomLine.visibility = if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }


    /*动态设置返回的Image显示*/
    fun setLeftImageVisible(visible: Boolean) {
        leftImage.visibility = if (visible) View.VISIBLE else View.GONE

    }

    /*设置背景色*/
    fun setBgColor(color: Int) {
        setBackgroundColor(color)
    }

    /*动态设置标题*/
    fun setTitle(cont: String?) {
        middleTextView.text = cont
    }
}
