/*
 * Builds the fixed list of shader filter entries for the editor, one ItemEffect per shader type,
 * each pairing a ShaderEffect with an icon and a title string resource. The public create() calls
 * the private overload once per type, so callers receive gray, sepia, blur, sharpen and vignette
 * in that order.
 */
package com.talrivel.video.data.models.effects;

import androidx.annotation.NonNull;

import com.talrivel.video.R;

import java.util.ArrayList;
import java.util.List;

class ShaderEffectFactory
{
    @NonNull
    public static List<IBaseEffect> create()
    {
        ArrayList<IBaseEffect> list = new ArrayList<>();
        list.add( new ItemEffect<>( create( ShaderType.GRAY ), R.drawable.edit__filter__gray, R.string.edit__filters__shader__gray ) );
        list.add( new ItemEffect<>( create( ShaderType.SEPIA ), R.drawable.edit__filter__gray, R.string.edit__filters__shader__sepia ) );
        list.add( new ItemEffect<>( create( ShaderType.BLUR ), R.drawable.edit__filter__gray, R.string.edit__filters__shader__blur ) );
        list.add( new ItemEffect<>( create( ShaderType.SHARPEN ), R.drawable.edit__filter__gray, R.string.edit__filters__shader__sharpen ) );
        list.add( new ItemEffect<>( create( ShaderType.VIGNETTE ), R.drawable.edit__filter__gray, R.string.edit__filters__shader__vignette ) );
        return list;
    }


    /**
     * Overloads the public create() by parameter type and returns a new ShaderEffect on each call,
     * so list entries never share an effect instance.
     */
    @NonNull
    private static ShaderEffect create( @NonNull final ShaderType shaderType )
    {
        return new ShaderEffect( shaderType );
    }
}
