/*
 * Stand-in for a level drawable that no registry serves here: it draws an image filled from the
 * bottom up to its level (0 shows none of it, 10000 all of it), and moves the drawn fill toward a
 * new level by a step every duration.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

public class LevelImageDrawable extends Drawable implements Runnable {
    private static final int MAX_LEVEL = 10000;

    private final Drawable image;
    private int inset;
    private int step = 100;
    private int duration;
    private boolean looping;
    private int shownLevel;
    private boolean scheduled;

    public LevelImageDrawable(Context context, int drawableResId) {
        image = context.getResources().getDrawable(drawableResId);
    }

    public void setInset(int px) {
        inset = px;
        invalidateSelf();
    }

    public void setStep(int percent) {
        step = percent;
    }

    public void setDuration(int ms) {
        duration = ms;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    @Override
    protected boolean onLevelChange(int level) {
        if (!scheduled) {
            scheduled = true;
            scheduleSelf(this, SystemClock.uptimeMillis() + duration);
        }
        return false;
    }

    /** Moves the drawn fill one step toward the level, from empty again after full when looping. */
    @Override
    public void run() {
        int level = getLevel();
        if (looping && shownLevel == MAX_LEVEL) {
            shownLevel = 0;
        } else if (shownLevel < level) {
            shownLevel = Math.min(level, shownLevel + step * MAX_LEVEL / 100);
        } else {
            shownLevel = Math.max(level, shownLevel - step * MAX_LEVEL / 100);
        }
        invalidateSelf();
        scheduled = shownLevel != level || looping && shownLevel == MAX_LEVEL;
        if (scheduled) {
            scheduleSelf(this, SystemClock.uptimeMillis() + duration);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        Rect area = new Rect(bounds.left + inset, bounds.top + inset,
                bounds.right - inset, bounds.bottom - inset);
        image.setBounds(area);
        canvas.save();
        canvas.clipRect(area.left, area.bottom - area.height() * shownLevel / MAX_LEVEL,
                area.right, area.bottom);
        image.draw(canvas);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        image.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        image.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
