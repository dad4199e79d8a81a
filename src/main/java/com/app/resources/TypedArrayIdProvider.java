/*
 * Returns a randomly chosen resource id from an array resource. The typed array is reloaded on
 * each call and recycled before the id is returned.
 */
package com.app.resources;

import android.content.res.Resources;
import android.content.res.TypedArray;

import androidx.annotation.ArrayRes;

import java.util.Random;

public class TypedArrayIdProvider implements ResourceIdProvider {
    private final int typeArrayRes;
    private final int attrIndex;
    private final Resources resources;
    private final Random random;

    public TypedArrayIdProvider(Resources resources, @ArrayRes int typeArrayRes, int attrIndex) {
        this.typeArrayRes = typeArrayRes;
        this.attrIndex = attrIndex;
        this.resources = resources;
        this.random = new Random();
    }

    // Picks a random entry of the typed array; attrIndex is returned when the entry is not a resource.
    @Override
    public int getResourceId() {
        TypedArray typedArray = resources.obtainTypedArray(typeArrayRes);
        // For an array of length 4, nextInt(4) gives an index from 0 to 3. An empty array makes
        // nextInt throw IllegalArgumentException.
        int resourceId = typedArray.getResourceId(
                random.nextInt(typedArray.length()), attrIndex);
        // The id has already been read, so the TypedArray can go back to the pool here.
        typedArray.recycle();
        return resourceId;
    }
}
