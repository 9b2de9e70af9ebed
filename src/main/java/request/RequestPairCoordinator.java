/*
 * Coordinates a full request and a thumbnail request as one request, and acts as the parent the
 * two children consult. Every state read and change happens under the shared lock, while the
 * children are stored in volatile fields. begin() starts the thumbnail before the full request.
 * Only the full request may set an image or report cleared, and thumbnail status is muted once the
 * full request succeeds. Completion, clearing and running status reflect the full request alone,
 * and only the full request's success or failure is forwarded to the parent.
 */
package request;

import com.bumptech.glide.request.RequestCoordinator.RequestState;

/**
 * Runs a full request together with a thumbnail request and reports to an optional parent.
 */
public final class RequestPairCoordinator implements RequestParent, LoadRequest {
    /**
     * Guards every read and write of the two states and of isUpdating.
     */
    public final Object lock;
    public final RequestParent parent;
    /**
     * Assigned after construction; full and thumb must be set before begin(), clear(), pause() or
     * the parent callbacks, which dereference them without null checks.
     */
    public volatile LoadRequest full;
    public volatile LoadRequest thumb;
    public RequestState fullState;
    public RequestState thumbState;
    /**
     * Stays true only while begin() runs; clear() resets it.
     */
    public boolean isUpdating;

    /**
     * Both states start CLEARED, so the first begin() starts both children.
     */
    public RequestPairCoordinator(Object lock, RequestParent parent) {
        this.fullState = RequestState.CLEARED;
        this.thumbState = RequestState.CLEARED;
        this.lock = lock;
        this.parent = parent;
    }

    @Override
    public final void begin() {
        Object lock = this.lock;
        synchronized (lock) {
            try {
                // If thumb.begin() leads back into clear() on this thread, the reentrant lock lets
                // it run and resets isUpdating, so the check below then skips starting the full
                // request.
                this.isUpdating = true;
                if (this.fullState != RequestState.SUCCESS) {
                    RequestState requestState = this.thumbState;
                    RequestState runningState = RequestState.RUNNING;
                    if (requestState != runningState) {
                        this.thumbState = runningState;
                        this.thumb.begin();
                    }
                }
                // The full request is started after the thumbnail and skipped if it is already
                // RUNNING.
                if (this.isUpdating && this.fullState != RequestState.RUNNING) {
                    this.fullState = RequestState.RUNNING;
                    this.full.begin();
                }
            } finally {
                this.isUpdating = false;
            }
        }
    }

    @Override
    public final void clear() {
        Object lock = this.lock;
        synchronized (lock) {
            this.isUpdating = false;
            RequestState requestState = RequestState.CLEARED;
            // States become CLEARED before the children are cleared, so callbacks the children
            // make while clearing already see CLEARED.
            this.fullState = requestState;
            this.thumbState = requestState;
            this.thumb.clear();
            this.full.clear();
        }
    }

    @Override
    public final boolean isAnyResourceSet() {
        Object lock = this.lock;
        synchronized (lock) {
            // True when either child has a resource.
            if (!this.thumb.isAnyResourceSet()) {
                if (!this.full.isAnyResourceSet()) {
                    return false;
                }
            }
            return true;
        }
    }

    @Override
    public final boolean canSetImage(LoadRequest request) {
        Object lock = this.lock;
        synchronized (lock) {
            RequestParent requestParent = this.parent;
            if (requestParent == null) {
                // Only the full request can set an image, and only when not paused; the thumbnail
                // always gets false here.
                if (request.equals(this.full) && this.fullState != RequestState.PAUSED) {
                    return true;
                }
                return false;
            }
            if (requestParent.canSetImage(this)) {
                if (request.equals(this.full)) {
                    if (this.fullState != RequestState.PAUSED) {
                        return true;
                    }
                }
                return false;
            }
            return false;
        }
    }

    @Override
    public final boolean canNotifyCleared(LoadRequest request) {
        Object lock = this.lock;
        synchronized (lock) {
            RequestParent requestParent = this.parent;
            if (requestParent == null) {
                // The full request may report cleared only when neither child holds a resource;
                // isAnyResourceSet re-enters the same lock.
                if (request.equals(this.full) && !isAnyResourceSet()) {
                    return true;
                }
                return false;
            }
            if (requestParent.canNotifyCleared(this)) {
                if (request.equals(this.full)) {
                    if (!isAnyResourceSet()) {
                        return true;
                    }
                }
                return false;
            }
            return false;
        }
    }

    @Override
    public final boolean canNotifyStatusChanged(LoadRequest request) {
        Object lock = this.lock;
        synchronized (lock) {
            RequestParent requestParent = this.parent;
            if (requestParent == null) {
                // After the full request succeeds, the thumbnail's status changes are muted;
                // before that, either child may notify.
                if (!request.equals(this.full) && this.fullState == RequestState.SUCCESS) {
                    return false;
                }
                return true;
            }
            if (requestParent.canNotifyStatusChanged(this)) {
                if (!request.equals(this.full)) {
                    if (this.fullState == RequestState.SUCCESS) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    }

    @Override
    public final RequestParent getRoot() {
        Object lock = this.lock;
        synchronized (lock) {
            RequestParent requestParent = this.parent;
            // Climbs parent links until a coordinator without a parent returns itself.
            return requestParent != null ? requestParent.getRoot() : this;
        }
    }

    @Override
    public final boolean isComplete() {
        boolean z;
        Object lock = this.lock;
        synchronized (lock) {
            // Completion, clearing and running status reflect fullState only; thumbState is not
            // consulted.
            z = this.fullState == RequestState.SUCCESS;
        }
        return z;
    }

    @Override
    public final boolean isCleared() {
        boolean z;
        Object lock = this.lock;
        synchronized (lock) {
            z = this.fullState == RequestState.CLEARED;
        }
        return z;
    }

    @Override
    public final boolean isRunning() {
        boolean z;
        Object lock = this.lock;
        synchronized (lock) {
            z = this.fullState == RequestState.RUNNING;
        }
        return z;
    }

    @Override
    public final void onRequestFailed(LoadRequest request) {
        Object lock = this.lock;
        synchronized (lock) {
            // Any request other than full is treated as the thumbnail, and a thumbnail failure is
            // recorded without notifying the parent.
            if (!request.equals(this.full)) {
                this.thumbState = RequestState.FAILED;
            } else {
                this.fullState = RequestState.FAILED;
                RequestParent requestParent = this.parent;
                if (requestParent != null) {
                    requestParent.onRequestFailed(this);
                }
            }
        }
    }

    @Override
    public final void onRequestSucceeded(LoadRequest request) {
        Object lock = this.lock;
        synchronized (lock) {
            // Any request other than thumb is treated as the full request.
            if (request.equals(this.thumb)) {
                this.thumbState = RequestState.SUCCESS;
            } else {
                this.fullState = RequestState.SUCCESS;
                RequestParent requestParent = this.parent;
                if (requestParent != null) {
                    requestParent.onRequestSucceeded(this);
                }
                // After the full request succeeds and the parent is told, the thumbnail is cleared
                // unless its state's a() returns true.
                if (!this.thumbState.a()) {
                    this.thumb.clear();
                }
            }
        }
    }

    @Override
    public final void pause() {
        Object lock = this.lock;
        synchronized (lock) {
            // Each child is paused only when its state's a() returns false.
            if (!this.thumbState.a()) {
                this.thumbState = RequestState.PAUSED;
                this.thumb.pause();
            }
            if (!this.fullState.a()) {
                this.fullState = RequestState.PAUSED;
                this.full.pause();
            }
        }
    }

    @Override
    public final boolean isEquivalentTo(LoadRequest other) {
        // Compares the full and thumb children pairwise, treating two null children as equal; this
        // runs without the lock.
        if (!(other instanceof RequestPairCoordinator)) {
            return false;
        }
        RequestPairCoordinator otherCoordinator = (RequestPairCoordinator) other;
        LoadRequest fullRequest = this.full;
        if (fullRequest == null) {
            if (otherCoordinator.full != null) {
                return false;
            }
        } else if (!fullRequest.isEquivalentTo(otherCoordinator.full)) {
            return false;
        }
        LoadRequest thumbRequest = this.thumb;
        if (thumbRequest == null) {
            if (otherCoordinator.thumb == null) {
                return true;
            }
        } else if (thumbRequest.isEquivalentTo(otherCoordinator.thumb)) {
            return true;
        }
        return false;
    }
}
