/*
 * Abstract serializable base holding creative metadata shared by ads, with subclasses supplying
 * render, start and release.
 */
package ru.telvetro.sdk.ad;

import java.io.Serializable;

import ru.telvetro.sdk.AdSdk;

//класс для всех типов рекламы
public abstract class VastResponse implements Serializable
{
    public String title;
    public int creativeId;

    public int width;
    public int height;

    public boolean skippable;
    /**
     * Duration and start offset are kept as unparsed text.
     */
    public String duration;
    public String startOffset;

    public int clickable;

    public AdSdk.AdFormat type;

    public abstract void render();

    public abstract void release();

    public abstract void start();
}
