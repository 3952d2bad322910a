package fr.beldelin.wear.watch.framework.interactivearea;

/** The owner of the interactive areas, asked to recompute its style when a shortcut changes. */
public interface IInteractiveAreaUser {

    void computeWatchFaceStyle();
}
