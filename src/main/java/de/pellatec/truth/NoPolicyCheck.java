/*
 * PolicyCheck that never reports an error as due and never reports staleness.
 */
package de.pellatec.truth;

public final class NoPolicyCheck implements PolicyCheck {
    @Override // de.pellatec.truth.PolicyCheck
    public final boolean isDue(ErrorCode rpcError) {
        return false;
    }

    @Override // de.pellatec.truth.PolicyCheck
    public final boolean isStale() {
        return false;
    }
}
