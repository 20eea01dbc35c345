/*
 * Wraps the fence view inflated from a layout, along with a tip label and a radius label, and
 * turns the fence circle into map coordinates. Each measure pass takes this group's center and the
 * inner fence view's pixel radius and fills points with positions around that circle.
 * convertToLatLngs then maps those points through an AMap projection, so it only has data after a
 * measure pass.
 */
package com.zaltatro.mobile.carlife.widget

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.zaltatro.mobile.carlife.R

class ElectronicFenceGroupView : RelativeLayout {
    // Views of the layout, looked up on use.
    private val tvFenceTip: TextView get() = this.findViewById(R.id.tvFenceTip)
    private val tvFenceRadius: TextView get() = this.findViewById(R.id.tvFenceRadius)
    private val electronicFenceView: ElectronicFenceView get() = this.findViewById(R.id.electronicFenceView)


    var distanceText = "100M"  //电子围栏区域距离文字
        private set

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr){
        LayoutInflater.from(context).inflate(R.layout.view_electronic_fence,this@ElectronicFenceGroupView)
    }

    fun hideFenceTip(){
        tvFenceTip.visibility = View.GONE;
    }
    /**
     * 设置圆形围栏半径文字内容
     */
    fun setDistanceText(fenceRadius:Int){
        // Kilometres use integer division, so 1500 becomes "1KM" and 999 stays "999M". Only this
        // group's label and distanceText change here, not the inner fence view's text.
        distanceText = "${
            if (fenceRadius>=1000){
                "${fenceRadius/1000}KM"
            }else{
                "${fenceRadius}M"
            }
        }"
        tvFenceRadius.text = distanceText;
    }

    /**
     * 获取电子围栏半径多少px
     */
    fun getDistanceLengthPx():Int{
        // Delegates to the inner fence view, whose radius is set once in its constructor.
        return electronicFenceView.getDistanceLengthPx();
    }

    private var measuredWidth:Int = 0
    private var measuredHeight:Int=0
    //圆心点X坐标
    private var centerX:Float=0.toFloat()
    //圆心点Y坐标
    private var centerY:Float=0.toFloat()

    public val points:ArrayList<Point> = ArrayList<Point>()
    public val latLngs:ArrayList<LatLng> = ArrayList<LatLng>()


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        measuredWidth = View.getDefaultSize(suggestedMinimumWidth, widthMeasureSpec) //width
        measuredHeight = View.getDefaultSize(suggestedMinimumHeight, heightMeasureSpec) //height
        //求出中心点
        centerX = (measuredWidth shr 1).toFloat()
        centerY = (measuredHeight shr 1).toFloat()
        computePoints()
    }

    /**
     * 计算圆上所有点的XY坐标
     */
    private fun computePoints(){
        points?.clear()//清除之前的
        var x:Double
        var y:Double
        //角度
        for(angle in 0..360){
            // angle runs over 0..360 inclusive, which is 361 values, so skipping these four leaves
            // 357 points, and 360 lands where 0 would. With center (340,340) and radius 320, angle
            // 30 gives x = 340+320·0.5 = 500 and y = 340+320·0.866 ≈ 617.
            if (angle!=0&&angle!=90&&angle!=180&&angle!=270){
                x = centerX +electronicFenceView.getDistanceLengthPx()*Math.sin(angle*Math.PI/180)
                y = centerY + electronicFenceView.getDistanceLengthPx()*Math.cos(angle*Math.PI/180)
                points.add(Point(x.toInt(),y.toInt()))
            }
        }
    }

    fun convertToLatLngs(aMap: AMap): ArrayList<LatLng> {
        latLngs?.clear()//清除之前的
        var lng: LatLng?
        for(point in points){
            // The points are in this view's own coordinates and are passed unchanged to the
            // projection.
            lng = aMap.projection.fromScreenLocation(point)//屏幕物理坐标转latLng
            latLngs.add(lng)
        }
        // The same list object is cleared and refilled on every call, so a result returned earlier
        // changes too.
        return latLngs
    }
}
