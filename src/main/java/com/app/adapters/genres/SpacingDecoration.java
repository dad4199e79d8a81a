package com.app.adapters.genres;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private int columns;
    private int spacing;

    public SpacingDecoration(int columns, int spacing) {
        this.columns = columns;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // A view being removed reports a negative position and keeps the offsets from super.
        if (position >= 0) {

            // Боковые отступы распределяются между колонками так,
            // чтобы все колонки были одинаковой ширины.
            int column = position % columns;
            // Each column's left plus right adds up to spacing·(columns+1)/columns, and neighbours
            // leave exactly spacing between them. For columns 3 and spacing 12, the left/right
            // pairs are 12/4, 8/8 and 4/12, which gives 12 at the edges and between columns.
            // Results are rounded down by integer division.
            outRect.left = spacing - column * spacing / columns;
            outRect.right = (column + 1) * spacing / columns;

            // Сверху необходим зазор только первому ряду.
            if (position < columns) {
                // Positions below columns make up the first row only while rows are filled in
                // order.
                outRect.top = spacing;
            }
            // Снизу оставляем зазор всем.
            outRect.bottom = spacing;
        }
    }

}
