package com.prilador.sdk.video.flyview;

/**
 * One scrolling word of NewsFlyView: its text and colour, and where it flies (x, y, speed, track).
 */
public class TextSprite {
    /**
     * Only the text, colour and tag are set at construction; size, position, speed and lenght stay
     * 0 until their setters run.
     */
    private String tag;
    private String text;
    private int text_color;
    private int text_size;
    private float x;
    private float y;
    private float speed_x;
    private int lenght;
    private boolean isAdd;
    private int which_rom;

    /**
     * @param tag   a free label of the word
     * @param text  the word
     * @param color its colour
     */
    public TextSprite(String tag, String text, int color) {
        // The colour is fixed here: there is no setter for it, nor for the text or tag.
        this.tag = tag;
        this.text = text;
        this.text_color = color;
    }

    public String getText() {
        return text;
    }

    public int getText_color() {
        return text_color;
    }

    public int getText_size() {
        return text_size;
    }

    public void setText_size(int text_size) {
        this.text_size = text_size;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getSpeed_x() {
        return speed_x;
    }

    public void setSpeed_x(float speed_x) {
        this.speed_x = speed_x;
    }

    public int getLenght() {
        return lenght;
    }

    public void setLenght(int lenght) {
        this.lenght = lenght;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public void setIsAdd(boolean isAdd) {
        this.isAdd = isAdd;
    }

    public void setWhich_rom(int which_rom) {
        this.which_rom = which_rom;
    }
}
