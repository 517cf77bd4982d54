/*
 * Scrolls a list of text items from right to left across a set of horizontal tracks. Calling
 * init(Context, list, frame, rom) sets sizes and paints and starts a Logic thread. That thread
 * polls until the view has a width, builds the tracks with setRom, and then on each tick calls
 * logic() to place at most one new item and move every flying item. It then posts to the handler
 * so that invalidate() leads to onDraw. logic(), setRom and onDraw are synchronized on the view,
 * so drawing never runs while those methods change the tracks. Items are reused in turn: a
 * TextSprite's isAdd flag marks it as being on a track, and the flag is cleared when the item
 * leaves the left edge or the tracks are reset.
 */
package com.prilador.sdk.video.flyview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.Random;

public class NewsFlyView extends View {

    /**
     * paint is given a new colour and text size for each item in onDraw; paint_item_bg fills the
     * half-transparent black strip behind each item.
     */
    private Paint paint;
    private Paint paint_item_bg;

    /**
     * Added to each item's measured text width in logic(), so it becomes a trailing gap that the
     * next item on the same track has to wait out.
     */
    private int spacing;//每条新闻之间的间隔

    /**
     * 字体颜色数组    可以设置多个颜色值   文字会随机选择字体颜色
     */
    private int text_color[] = {
            Color.WHITE
    };

    private int max_text_size;//字体最大尺寸
    private int min_text_size;//字体最小尺寸

    private float max_speed;//最大与最小速度
    private float min_speed;

    private int frames;//每秒绘制帧数
    /**
     * Derived from frames in setFrames and used as the Logic thread's sleep between ticks.
     */
    private int update_time;//绘制间隔 毫秒单位

    /**
     * The Logic loop runs only while this is true; init sets it and stop clears it, and volatile
     * lets the loop thread see the change.
     */
    private volatile boolean end;//外部控制循环运行状态

    private int rom;//轨道数目
    private int[] rom_y;//取的一系列对应每个轨道的Y轴位置
    private float speed[];//随机取的轨道速度
    /**
     * is_add[i] true means track i may take a new item on the next tick.
     */
    private boolean is_add[];//轨道可否添加内容   轨道只要上一条内容没有完全显示下一条内容不可以添加进去   防止重叠
    private int item_height;//每条新闻的高度

    private volatile boolean is_pause = false;//暂停

    /**
     * Entry i holds the items on track i in the order they were added, so index 0 is the leftmost
     * and the last entry is the newest.
     */
    private ArrayList<ArrayList<TextSprite>> list_fly;//所有飞行的新闻条目

    private int width;//FlyView对象宽度
    private int height;//FlyView对象高度

    private int text_left;//新闻字体距离左边距离

    private ArrayList<TextSprite> list = new ArrayList<TextSprite>();//新闻内容集合
    /**
     * Index of the next entry of list that logic() will try to place; it wraps to 0 at the end of
     * the list.
     */
    private int which_text = 0;//用来记录当前添加到轨道上的新闻是第几条

    /**
     * 绘制UI线程的Handler
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            invalidate();
        }
    };

    public NewsFlyView(Context context) {
        super(context);
    }

    public NewsFlyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsFlyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @param list  新闻条目
     * @param frame 每秒绘制帧数
     * @param rom   飞行轨道
     */
    public void init(Context context, ArrayList<TextSprite> list, int frame, int rom) {
        this.setBackgroundColor(Color.TRANSPARENT);

        this.list = list;
        this.frames = frame;
        this.setFrames(frame);
        this.rom = rom;

        min_speed = 1.3f;
        max_speed = 2.5f;
        // Both sizes are 18dp, so the random size in logic() has a range of zero and every item
        // gets 18dp unless the setters change one of them.
        max_text_size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, context.getResources().getDisplayMetrics());
        min_text_size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, context.getResources().getDisplayMetrics());
        item_height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics());
        text_left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());

        list_fly = new ArrayList<ArrayList<TextSprite>>();

        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, context.getResources().getDisplayMetrics());

        paint_item_bg = new Paint();
        paint_item_bg.setColor(0x80000000);
        paint_item_bg.setAntiAlias(true);

        // Set before the thread starts; otherwise the while (end) loop would exit at once.
        end = true;
        new Logic().start();
    }

    /**
     * Takes every track out of list_fly and clears isAdd on each item, so checkAdd and logic() can
     * place those items again; setRom refills list_fly afterwards.
     */
    private void init() {
        if (list_fly != null) {
            while (list_fly.size() > 0) {
                for (TextSprite item : list_fly.remove(0)) {
                    item.setIsAdd(false);//轨道清空  可以重复添加
                }
            }
        }
    }

    public int getSpacing() {
        return spacing;
    }

    /**
     * 每条新闻 间隔
     */
    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public int[] getText_color() {
        return text_color;
    }

    /**
     * 字体颜色数组    可以设置多个颜色值   文字会随机选择字体颜色
     */
    public void setText_color(int[] text_color) {
        this.text_color = text_color;
    }

    public float getMax_text_size() {
        return max_text_size;
    }

    /**
     * 字体最大尺寸
     */
    public void setMax_text_size(int max_text_size) {
        this.max_text_size = max_text_size;
    }

    public float getMin_text_size() {
        return min_text_size;
    }

    /**
     * 字体最小尺寸
     */
    public void setMin_text_size(int min_text_size) {
        this.min_text_size = min_text_size;
    }

    public float getMax_speed() {
        return max_speed;
    }

    /**
     * 新闻飞行最大速度
     */
    public void setMax_speed(float max_speed) {
        this.max_speed = max_speed;
        // setRom clears every track, so changing a speed also drops the items that are flying.
        this.setRom(this.rom);//刷新轨道速度
    }

    public float getMin_speed() {
        return min_speed;
    }

    /**
     * 新闻飞行最小速度
     */
    public void setMin_speed(float min_speed) {
        this.min_speed = min_speed;
        this.setRom(this.rom);//刷新轨道速度
    }

    public int getFrames() {
        return frames;
    }

    /**
     * 设置每秒绘制帧数
     */
    public void setFrames(int frames) {
        this.frames = frames;
        // Integer division, e.g. 30 fps gives a 33 ms sleep; frames of 0 throws
        // ArithmeticException.
        this.update_time = 1000 / frames;
    }

    public int getRom() {
        return rom;
    }

    /**
     * 飞行轨道  也就是上下恣肆
     */
    public synchronized void setRom(int rom) {
        // Called from the Logic thread after width and height are known, because rom_y depends on
        // height.
        init();
        this.rom = rom;
        rom_y = new int[rom];
        speed = new float[rom];
        is_add = new boolean[rom];
        list_fly.clear();
        for (int i = 0; i < rom; i++) {
            list_fly.add(new ArrayList<TextSprite>());
        }
        // Example: height 800 and rom 4 give space = 200 / 4 = 50, so the baselines are 130, 180,
        // 230 and 280, all within the upper half of the view.
        int space = (int) ((height / 4) / (float) rom);
        for (int i = 0; i < rom_y.length; i++) {
            rom_y[i] = (i + 2) * space + (int) (space * 0.6);
            // Speed is fixed per track, so items on the same track move together and never catch
            // up with each other.
            speed[i] = (float) (Math.random() * (max_speed - min_speed) + min_speed);
            is_add[i] = true;
        }
    }

    public void stop() {
        end = false;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int j = 0; j < list_fly.size(); j++) {
            ArrayList<TextSprite> track = list_fly.get(j);
            for (int i = 0; i < track.size(); i++) {
                TextSprite item = track.get(i);
                if (item != null) {
                    try {
                        // The strip spans the item's full length including spacing, from
                        // item_height above the baseline y down to y.
                        RectF rectF = new RectF(item.getX(), item.getY() - item_height, item.getX() + item.getLenght(), item.getY());
                        canvas.drawRoundRect(rectF, 0, 0, paint_item_bg);
                        paint.setTextSize(item.getText_size());
                        paint.setColor(item.getText_color());
                        // The text starts text_left inside the strip, with its baseline a quarter
                        // of item_height above the strip's bottom.
                        canvas.drawText(item.getText(), item.getX() + text_left, item.getY() - item_height / 4, paint);
                    } catch (NullPointerException e) {
                    }
                }
            }
        }

        canvas.save();
        canvas.restore();
    }

    /**
     * Renders the drawable at its intrinsic size into a new bitmap, using RGB_565 only when the
     * drawable reports itself opaque and ARGB_8888 otherwise.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(
                width,
                height,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 检测是否还有新闻未添加到轨道
     *
     * @return 是否
     */
    private boolean checkAdd() {
        // Returns true as soon as one item in list is not on a track; returns false for an empty
        // list.
        boolean re = false;
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).isAdd()) {
                re = true;
                break;
            }
        }
        return re;
    }

    private synchronized void logic() {
        if (checkAdd()) {
            if (list.size() > 0) {
                // Starts at a random track and walks forward, wrapping, to the first track that
                // accepts an item; after one full lap with none free, which is back at its start.
                int which = new Random().nextInt(is_add.length);
                for (int i = 0; i < is_add.length; i++) {
                    if (!is_add[which]) {
                        which++;
                        if (which == is_add.length) {
                            which = 0;
                        }
                    } else {
                        break;
                    }
                }
                if (is_add[which]) {
                    if (which_text >= list.size()) {
                        which_text = 0;
                    }
                    TextSprite item = list.get(which_text);
                    // Advances even when the chosen item is already flying, in which case nothing
                    // is placed on this tick.
                    which_text++;
                    if (item != null && !item.isAdd()) {
                        try {
                            item.setX(width);
                            item.setY(rom_y[which]);
                            item.setSpeed_x(speed[which]);
                            // Random size in [min_text_size, max_text_size); the int cast
                            // truncates.
                            int text_size = (int) (min_text_size + Math.random() * (max_text_size - min_text_size));

                            item.setText_size(text_size);
                            // Math.random() is below 1, so the index is below length; the check
                            // below clamps it to the last slot.
                            int which_color = (int) (Math.random() * text_color.length);
                            if (which_color == text_color.length) {
                                which_color--;
                            }
                            int color = text_color[which_color];
                            Paint p = new Paint();
                            p.setTextSize(text_size);
                            // Width measured with a fresh Paint at the chosen size, plus spacing,
                            // so the strip and the trailing gap move as one length.
                            int lenght = (int) p.measureText(item.getText()) + spacing;
                            if (lenght != 0) {
                                item.setLenght(lenght);
                                item.setWhich_rom(which);
                                ArrayList<TextSprite> track = list_fly.get(which);
                                item.setIsAdd(true);
                                track.add(item);
                                // Blocks the track until this item's right end has moved fully
                                // onto the screen.
                                is_add[which] = false;
                            }
                        } catch (NullPointerException e) {
                        }
                    }
                }
            }
        }
        for (int i = 0; i < list_fly.size(); i++) {

            ArrayList<TextSprite> track = list_fly.get(i);
            // A track with no items is always open again.
            if (track.size() == 0) {
                is_add[i] = true;
            }
            for (int j = 0; j < track.size(); j++) {
                TextSprite item = track.get(j);
                if (item == null) {
                    track.remove(j);
                    j--;
                    continue;
                }
                try {
                    // Only the head is tested for having left on the left side, since it is the
                    // leftmost item; removing it and stepping j back lets the next head be checked
                    // on the same tick.
                    if (j == 0 && item.getX() + item.getLenght() <= 0) {
                        item.setIsAdd(false);//该新闻已完全远去  可以重复添加
                        track.remove(j);
                        j--;
                    } else {
                        if (j == track.size() - 1) {
                            // Opens the track on the single tick when the newest item's right end
                            // crosses the right edge, e.g. width 1080, speed 2, x + length 1081:
                            // 1081 >= 1080 and 1079 < 1080.
                            if (item.getX() + item.getLenght() >= width &&
                                    item.getX() + item.getLenght() - item.getSpeed_x() < width) {
                                is_add[i] = true;//该轨道当前最后一个新闻已完全显示
                            }
                        }
                        item.setX(item.getX() - item.getSpeed_x());
                    }
                } catch (NullPointerException e) {
                }
            }
        }
    }

    class Logic extends Thread {
        @Override
        public void run() {
            // Polls every 200 ms until layout gives the view a non-zero width.
            while (width == 0) {
                width = getWidth();
                height = getHeight();
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            setRom(rom);
            try {
                Thread.sleep(600);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            while (end) {
                // While paused the loop keeps sleeping but neither moves items nor redraws.
                if (!is_pause) {
                    logic();
                    handler.sendEmptyMessage(0);
                }
                try {
                    Thread.sleep(update_time);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 暂停
     */
    public void setPause(boolean is_pause) {
        this.is_pause = is_pause;
    }

    /**
     * 添加新闻数据  会比原来列表多一条
     *
     * @param item
     */
    public void addData(TextSprite item) {
        // Inserts just after the next item to be placed, e.g. size 5 and which_text 2 put the new
        // item at index 3, so it goes out second; the min keeps the index within the list.
        list.add(Math.min(which_text + 1, list.size()), item);
    }

}
