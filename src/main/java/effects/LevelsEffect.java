package effects;

import androidx.annotation.NonNull;

import com.galravex.shader.ColorLevelsShader;

/**
 * Colour levels drawn by a ColorLevelsShader.
 */
public class LevelsEffect {

    /**
     * Hands the frame's texture matrix to the shader that draws the levels.
     */
    public static void applyLevels(@NonNull LevelsEffect effect, @NonNull float[] stMatrix, @NonNull ColorLevelsShader shader) {
        shader.setStMatrix(stMatrix);
    }
}
