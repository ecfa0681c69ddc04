// Stand-in for the download progress listener (CoreProgress ProgressUIListener, obfuscated i).
package b.a.a.a;

public abstract class i {

    // onUIProgressChanged
    public abstract void a(long numBytes, long totalBytes, float percent, float speed);

    // onUIProgressFinish
    public abstract void a();
}
