package com.google.android.material.bottomsheet;

import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.view.View;

/** Blur of the locked first/last trains (API 31 and up): b and l make it, i takes it off a view. */
public final class a_2 {
    private a_2() {
    }

    public static RenderEffect b(Shader.TileMode mode) {
        return RenderEffect.createBlurEffect(12f, 12f, mode);
    }

    public static RenderEffect l(Shader.TileMode mode) {
        return RenderEffect.createBlurEffect(12f, 12f, mode);
    }

    public static void i(View view) {
        view.setRenderEffect(null);
    }
}
