/*
 * Holders for touch gesture data. Point keeps one coordinate pair. Move and Pinch each keep two
 * Points, and their calc method derives either the drag offset or the pinch distance and midpoint.
 * The outer Touch keeps per-gesture state. calc reads touch0 and touch1 as they stand, so callers
 * fill both before calling it and read the derived fields afterwards.
 */
package com.zennolor.psn.android.miemasunet.sdk.view;

/**
 * タッチ操作の情報格納クラス
 */
public class Touch
{
public static class Point
{
    public float x;
    public float y;

    /**
     * Starts at the origin; with default access, only code in this package can create a Point
     * directly.
     */
    Point()
    {
        setXpt(0, 0);
    }

    public void TouchPointXpt(float x, float y)
    {
        setXpt(x, y);
    }

    public void setXpt(float x, float y)
    {
        this.x = x;
        this.y = y;
    }

    public void set( Touch.Point pt )
    {
        setXpt( pt.x, pt.y );
    }

    public String toString()
    {
        return String.format("{x:%f, y:%f}", this.x, this.y);
    }
};

public static class Move
{
    public Touch.Point	touch0;
    public Touch.Point	touch1;
    public float dx;
    public float dy;
    public float d;

    public Move()
    {
        touch0 = new Touch.Point();
        touch1 = new Touch.Point();
        dx = 0;
        dy = 0;
        d = 0;
    }

    @Override
    protected void finalize() throws Throwable
    {
        super.finalize();
        touch0 = null;
        touch1 = null;
    }

    /**
     * Derives the vector from touch0 to touch1 and its length; touch0 (0,0) and touch1 (3,4) give
     * dx 3, dy 4 and d 5.
     */
    public void calc()
    {
        dx = this.touch1.x - this.touch0.x;
        dy = this.touch1.y - this.touch0.y;
        d	 = (float)Math.sqrt( dx * dx + dy * dy );
    }

    public String toString()
    {
        // Reports only the end point touch1, not touch0 or d.
        return String.format("{dx:%f, dy:%f, tp=%s}", dx, dy, touch1.toString() );
    }
};

public static class Pinch
{
    public Touch.Point	touch0;
    public Touch.Point	touch1;
    public Touch.Point	middle;
    public float distance;

    public Pinch()
    {
        touch0 = new Touch.Point();
        touch1 = new Touch.Point();
        middle = new Touch.Point();
        distance = 0;
    }

    @Override
    protected void finalize() throws Throwable
    {
        super.finalize();
        touch0 = null;
        touch1 = null;
        middle = null;
    }

    /**
     * distance is the Euclidean gap between the two fingers and middle is their average; touch0
     * (0,0) and touch1 (4,2) give distance about 4.47 and middle (2,1).
     */
    public void calc()
    {
        float dx, dy;
        dx = this.touch1.x - this.touch0.x;
        dy = this.touch1.y - this.touch0.y;
        this.distance = (float)Math.sqrt(dx * dx + dy * dy);
        this.middle.setXpt((this.touch1.x + this.touch0.x) / 2, (this.touch1.y + this.touch0.y) / 2);
    }

    public String toString()
    {
        return String.format("{distance:%f, middle:%s}", distance, middle.toString());
    }
};


public boolean		touchDown;
public Point		touchPoint;
public int			moveCount;
public float		moveDist;
public int			pinchCount;
public boolean		ignoreMove;

public Touch()
{
    touchPoint = new Point();
    touchDown    = false;
    moveCount  = 0;
    moveDist    = 0;
    pinchCount = 0;
    ignoreMove = false;
}

@Override
protected void finalize() throws Throwable
{
    super.finalize();
    touchPoint = null;
}

public String toString()
{
    return String.format("{touchDown:%b, touchPoint:%s}", touchDown, touchPoint.toString() );
}
}
