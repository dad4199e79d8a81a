/*
 * A DefaultItemAnimator with change animations disabled, so updated RecyclerView items redraw
 * without a cross-fade.
 */
package com.app.liveset.ui;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Пустая анимация при обновлении элементов
 */
public class NoChangeItemAnimator extends DefaultItemAnimator
{
    public NoChangeItemAnimator()
    {
        setSupportsChangeAnimations(false);
    }
}
