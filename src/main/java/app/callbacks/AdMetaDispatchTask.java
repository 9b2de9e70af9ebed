package app.callbacks;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.media.e9;

/*
    Runnable that passes ad meta info to one of two deferred actions on its
    target, selected by kind.
 */
public final class AdMetaDispatchTask implements Runnable {
    private final int kind;
    private final com.inmobi.media.e9 target;
    private final com.inmobi.ads.AdMetaInfo metaInfo;

    public AdMetaDispatchTask(com.inmobi.media.e9 target, com.inmobi.ads.AdMetaInfo metaInfo, int kind) {
        this.kind = kind;
        this.target = target;
        this.metaInfo = metaInfo;
    }

    @Override
    public final void run() {
        // Kind 0 passes the meta info to B and any other value passes it to E. The meta info held
        // since construction is passed as is.
        switch (kind) {
            case 0: {
                e9.B(target, metaInfo);
                break;
            }
            default: {
                e9.E(target, metaInfo);
                break;
            }
        }
    }
}
