package scene;

import androidx.transition.Scene;

public abstract class SceneHelper {
    /**
     * Runs the exit of the scene kept in a root's tag; null is nothing.
     */
    public static void exitScene(Object scene) {
        if (scene != null) {
            ((Scene) scene).exit();
        }
    }
}
