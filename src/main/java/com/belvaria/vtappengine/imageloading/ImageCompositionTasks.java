package com.belvaria.vtappengine.imageloading;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The background queues for image work, one per kind so that a kind can be dropped on its own:
 * card-face compositions (by priority), album compositions, card-back compositions, asset
 * downloads and texture reloads. Dropping a queue drops the tasks still waiting in it; a task
 * already running finishes.
 */
public class ImageCompositionTasks {

    private static final PriorityExecutor iImageExecutor =
            (PriorityExecutor) PriorityExecutor.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
    private static final ThreadPoolExecutor iAlbumImageExecutor = newSingleThreadExecutor();
    private static final ThreadPoolExecutor iCardBackExecutor = newSingleThreadExecutor();
    private static final ExecutorService iAssetLoadExecutor = Executors.newSingleThreadExecutor();
    private static final ExecutorService iTextureReloadExecutor = Executors.newSingleThreadExecutor();

    /**
     * @param priority a lower value runs first
     */
    public static void queueImageTask(Runnable task, int priority) {
        iImageExecutor.execute(task, priority);
    }

    public static void queueAlbumImageCompositionTask(Runnable task) {
        iAlbumImageExecutor.execute(task);
    }

    public static void queueCardBackCompositionTask(Runnable task) {
        iCardBackExecutor.execute(task);
    }

    public static void queueAssetLoadTask(Runnable task) {
        iAssetLoadExecutor.execute(task);
    }

    public static void queueTextureReloadTask(Runnable task) {
        iTextureReloadExecutor.execute(task);
    }

    /**
     * Drops the card-face and album compositions still waiting, e.g. when their scene is left.
     */
    public static void cancelImageCompositionTasks() {
        iImageExecutor.getQueue().clear();
        iAlbumImageExecutor.getQueue().clear();
    }

    public static void cancelCardBacksTasks() {
        iCardBackExecutor.getQueue().clear();
    }

    private static ThreadPoolExecutor newSingleThreadExecutor() {
        return (ThreadPoolExecutor) Executors.newFixedThreadPool(1);
    }
}
