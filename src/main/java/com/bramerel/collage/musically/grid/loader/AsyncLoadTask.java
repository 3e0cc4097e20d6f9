package com.bramerel.collage.musically.grid.loader;

import android.os.AsyncTask;

/**
 * Base of the project's background bitmap loads. Its subclasses use exactly the contract of
 * android.os.AsyncTask: doInBackground, onPostExecute, isCancelled, cancel and execute.
 */
public abstract class AsyncLoadTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
