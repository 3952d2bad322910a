package fr.beldelin.wear.watch.framework;

/** Marks what the interactive areas are handed as their config. */
public interface PathGiver {
}
