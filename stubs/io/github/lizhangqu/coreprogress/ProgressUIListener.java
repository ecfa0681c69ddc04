// Stand-in for the download progress listener (CoreProgress ProgressUIListener).
package io.github.lizhangqu.coreprogress;

public abstract class ProgressUIListener {

    public abstract void onUIProgressChanged(long numBytes, long totalBytes, float percent, float speed);

    public abstract void onUIProgressFinish();
}
