/*
 * Draws a circular fence as a fixed-size view: a radial-gradient disc with a glow, a stroked
 * border, a dashed line from the center to the circle's right edge, a center marker, and a marker
 * centered on that edge. The constructor reads drawables, texts and the radius from styled
 * attributes and falls back to built-in resources for anything missing. It then converts the
 * drawables to bitmaps and derives the size and center from the radius, and these values are not
 * reassigned after construction. The setters only replace the radius text or the metre value and
 * request a redraw.
 */
package com.zaltatro.mobile.carlife.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.DashPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RadialGradient
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.NinePatchDrawable
import android.util.AttributeSet
import android.util.Log
import android.view.View
import com.jalnedor.utilslib.DisplayUtils
import com.zaltatro.mobile.carlife.R

/**
 * 电子围栏
 */
class ElectronicFenceView : View {

    /**
     * 区域距离文字
     */
    private var distanceText: String? = "100M"

    /**
     * 围栏提示文字
     */
    private var tipText:String? = "缩放地图，改变围栏范围"

    /**
     * Read from the fenceRadius attribute as a whole number, then replaced in the constructor by
     * DisplayUtils.dpToPx of itself. All later code treats it as pixels.
     */
    private var radiusPx = 160

    /**
     * 半径多少米
     */
    private var distanceLength = 100

    private var fenceFlag = 1

    /**
     * Initialized before the constructor body runs. With null positions, RadialGradient spreads
     * the three colors evenly from the center (radarAround3) to the rim (radarAround1) and clamps
     * them beyond the radius.
     */
    private val gradientColors =
            intArrayOf(
                    this@ElectronicFenceView.resources.getColor(R.color.radarAround3),
                    this@ElectronicFenceView.resources.getColor(R.color.radarAround2),
                    this@ElectronicFenceView.resources.getColor(R.color.radarAround1))

    private var bgDrawable: Drawable? = null

    private var centerDrawable: Drawable? = null

    private var borderPointDrawable: Drawable? = null

    private var tipBgDrawable: Drawable? = null

    private var radiusBgDrawable: Drawable? = null

    private var bgBitmap: Bitmap? = null

    private var centerBitmap: Bitmap? = null

    private var borderPointBitmap: Bitmap? = null

    private var tipBgBitmap: Bitmap? = null

    private var radiusBgBitmap: Bitmap? = null

    private var centerPxX:Float = 0f


    private var centerPxY:Float = 0f

    private var widthPx = 0
    private var heightPx = 0

    private val fillPaint = Paint()
    private val borderPaint = Paint()
    private val textPaint = Paint()
    private val dashPaint = Paint()
    private var fenceGradient:RadialGradient? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ElectronicFenceView)
        bgDrawable = typedArray.getDrawable(R.styleable.ElectronicFenceView_fenceBgSrc)
        centerDrawable = typedArray.getDrawable(R.styleable.ElectronicFenceView_fenceCenterSrc)
        borderPointDrawable = typedArray.getDrawable(R.styleable.ElectronicFenceView_fenceBorderPointSrc)
        tipBgDrawable = typedArray.getDrawable(R.styleable.ElectronicFenceView_fenceTipBgSrc)
        radiusBgDrawable = typedArray.getDrawable(R.styleable.ElectronicFenceView_fenceRadiusBgSrc)
        distanceText = typedArray.getString(R.styleable.ElectronicFenceView_fenceRadiusShowText)
        tipText = typedArray.getString(R.styleable.ElectronicFenceView_fenceTipShowText)
        radiusPx = typedArray.getInt(R.styleable.ElectronicFenceView_fenceRadius, radiusPx)
        // Each missing attribute falls back to a built-in drawable or text, so the !! conversions
        // below always have a drawable.
        if (bgDrawable==null){//如果没有配置
            bgDrawable = this@ElectronicFenceView.resources?.getDrawable(R.drawable.mushroom_car_electronic_fence_oval_distance)
        }
        if (centerDrawable==null){//如果没有配置
            centerDrawable = this@ElectronicFenceView.resources?.getDrawable(R.drawable.mushroom_car_electronic_fence_center_point)
        }
        if (borderPointDrawable==null){//如果没有配置
            borderPointDrawable = this@ElectronicFenceView.resources?.getDrawable(R.drawable.mushroom_car_electronic_fence_distance_point)
        }
        if (tipBgDrawable==null){//如果没有配置
            tipBgDrawable = this@ElectronicFenceView.resources?.getDrawable(R.drawable.mushroom_car_electronic_fence_bubble)
        }
        if (radiusBgDrawable==null){//如果没有配置
            radiusBgDrawable = this@ElectronicFenceView.resources?.getDrawable(R.drawable.mushroom_car_electronic_fence_distend_text)
        }
        if (null == distanceText){
            distanceText = "0M"
        }
        if (null == tipText){
            tipText = "缩放地图，改变围栏范围"
        }

        // drawableToBitmap returns null for drawable types it does not handle, and the !! reads of
        // borderPointBitmap below then throw.
        bgBitmap = drawableToBitmap(bgDrawable!!)
        centerBitmap = drawableToBitmap(centerDrawable!!)
        borderPointBitmap = drawableToBitmap(borderPointDrawable!!)
        tipBgBitmap = drawableToBitmap(tipBgDrawable!!)
        radiusBgBitmap = drawableToBitmap(radiusBgDrawable!!)
        //圆心点的X坐标
        radiusPx = DisplayUtils.dpToPx(context,radiusPx)
        // Half the border marker's width is added so the marker, centered on the circle's rim,
        // fits inside the view. With a 320 px radius and a 40 px marker, the center is 340 and the
        // view is 680 square. Y also uses the width, so width and height are equal.
        centerPxX = radiusPx+(borderPointBitmap?.width!! shr 1).toFloat()
        centerPxY = radiusPx+ (borderPointBitmap?.width!! shr 1).toFloat()
        widthPx = (centerPxX*2).toInt()
        heightPx = (centerPxY*2).toInt()
        fillPaint.flags = Paint.ANTI_ALIAS_FLAG   //抗锯齿
        //对边的角线处理平滑的。
        fillPaint.pathEffect = CornerPathEffect(2.0f)
        borderPaint.strokeWidth = 5.0f
        borderPaint.flags = Paint.ANTI_ALIAS_FLAG   //抗锯齿
        borderPaint.style = Paint.Style.STROKE
        borderPaint.color = this@ElectronicFenceView.resources.getColor(R.color.dottedBorder)
        textPaint.color = Color.WHITE
        textPaint.textSize = DisplayUtils.dpToPxFloat(context,12f)
        textPaint.strokeWidth = DisplayUtils.dpToPxFloat(context,1f)
        dashPaint.strokeWidth = 10.0f
        dashPaint.flags = Paint.ANTI_ALIAS_FLAG   //抗锯齿
        dashPaint.style = Paint.Style.STROKE
        dashPaint.color= this@ElectronicFenceView.resources.getColor(R.color.dottedBorder)
        dashPaint.pathEffect = DashPathEffect(floatArrayOf(20f,10f,20f,10f), 0f)

        // Built once with the constructor's center and radius, and reused by every onDraw.
        fenceGradient = RadialGradient(centerPxX, centerPxY, radiusPx.toFloat(), gradientColors,null, Shader.TileMode.CLAMP)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The parent's measure specs are ignored, so the size stays the one derived from the
        // radius and marker width.
        setMeasuredDimension(widthPx,heightPx);//尺寸由半径和边界点图片算出
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val path = Path()
        //画围栏背景
        fillPaint.shader = fenceGradient
        // The shadow layer draws a green glow around the filled disc.
        fillPaint.setShadowLayer(10f, 0f, 0f, Color.GREEN)
        path.addCircle(centerPxX, centerPxY, radiusPx.toFloat(), Path.Direction.CCW)
        canvas.drawPath(path, fillPaint)

        canvas.drawCircle(centerPxX, //圆心的x坐标
                centerPxY, //圆心的y坐标
                radiusPx.toFloat(),//半径
                borderPaint)

        //画刻度横线
        val path1 = Path()
        path1.moveTo(centerPxX, centerPxY)
        // Stops at the circle's rightmost point: with the numbers above, 680 − 40/2 = 660 = 340 +
        // 320. The border marker is drawn from 640 to 680, so it is centered there too.
        path1.lineTo(2*centerPxX-(borderPointBitmap?.width!! shr 1), centerPxY)
        canvas.drawPath(path1,dashPaint)

        //测量文字量
        var rect = Rect()
        textPaint.getTextBounds(distanceText, 0, distanceText!!.length, rect); //文字text的宽高
        val textW = rect.width()
        val textH = rect.height()
        Log.d("====测量文字宽高====","w="+textW+"  h="+textH)
        //在中心点画图片
        canvas.drawBitmap(centerBitmap!!, centerPxX-(centerBitmap?.width!! shr 1), centerPxY-(centerBitmap?.height!! shr 1), null)
        //在边界点画图片
        canvas.drawBitmap(borderPointBitmap!!, (widthPx-borderPointBitmap?.width!!).toFloat(), centerPxY-(borderPointBitmap?.height!! shr 1), null)
    }

    /**
     * 设置圆形围栏半径文字内容
     */
    fun setDistanceText(scalePerPixel:Float){
        // Treats the argument as metres per pixel: 320 px at 0.5 gives 160, truncated toward zero
        // and shown as "160M". This is the only overload that updates distanceLength.
        this.distanceLength = (radiusPx*scalePerPixel).toInt()
        this.distanceText = "${this.distanceLength}M"
        invalidate()
    }

    /**
     * 设置圆形围栏半径文字内容
     */
    fun setDistanceText(fenceRadius:Int){
        // Formats like the group view: kilometres by integer division, so 2500 becomes "2KM".
        // distanceLength is left unchanged.
        this.distanceText = "${
            if (fenceRadius>=1000){
                "${fenceRadius/1000}KM"
            }else{
                "${fenceRadius}M"
            }
        }"
        invalidate()
    }

    /**
     * 获取电子围栏半径多少米
     */
    fun getDistanceLength():Int{
        return distanceLength;
    }

    /**
     * 获取电子围栏半径多少px
     */
    fun getDistanceLengthPx():Int=radiusPx


    /**
     * 缩放背景图片
     * @param bitmap
     * @param scaleXY
     * @return
     */
    private fun scaleBitmap(bitmap: Bitmap, scaleXY:Float):Bitmap{
        val width = bitmap.width
        val height = bitmap.height
        // 创建操作图片用的矩阵
        val matrix = Matrix()
        // 缩放图片动作
        matrix.postScale(scaleXY, scaleXY)
        return Bitmap.createBitmap(bitmap,0,0,width, height,matrix,true);
    }

    private fun drawableToBitmap(drawable: Drawable):Bitmap?{
        var bitmap:Bitmap? = null
        // A BitmapDrawable hands back its own bitmap. A NinePatchDrawable is rendered at its
        // intrinsic size into a new ARGB_8888 bitmap. Any other drawable type leaves the result
        // null.
        when(drawable){
            is BitmapDrawable->bitmap = drawable.bitmap
            is NinePatchDrawable-> {
                //图片内容的宽高
                val bitmapWidth = drawable.intrinsicWidth
                val bitmapHeight =drawable.intrinsicHeight
                //创建新位图
                bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight,Bitmap.Config.ARGB_8888)
                //创建画布
                val canvas = Canvas(bitmap)
                //设置图片大小
                drawable.setBounds(0, 0, drawable.intrinsicWidth,drawable.intrinsicHeight)
                //绘制图片
                drawable.draw(canvas)
            }
        }
        return bitmap
    }
}
