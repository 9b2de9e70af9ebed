/*
 * Derives a network state and a level from the active network through a connectivity provider, and
 * offers a flow of network changes. getState and getLevel each look up the active network and then
 * its info. A null provider yields StateThree and LevelTwo.
 */
package de.pellatec.truth;

import android.net.ConnectivityManager;
import android.net.Network;

import app.location.MultiDelegate;

import common.LazyValue;

import core.Utils;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Result;

public final class NetworkStatusMonitor implements StateProvider {
    public final ConnectivityProvider connectivity;
    public final LazyValue lazyState;

    /**
     * Takes a MultiDelegate but stores it as a ConnectivityProvider, which the other methods cast
     * back.
     */
    public NetworkStatusMonitor(MultiDelegate connectivity) {
        this.connectivity = connectivity;
        this.lazyState = kotlin.a_2.b(LazyStateInitializer.INSTANCE);
    }

    @Override // de.pellatec.truth.StateProvider
    public final LocationStatus getState() {
        BooleanTriple triple;
        BooleanTriple triple2;
        ConnectivityProvider connectivityProvider = this.connectivity;
        if (connectivityProvider != null) {
            Network network = getActiveNetwork();
            triple = ((MultiDelegate) connectivityProvider).getNetworkInfo(network);
        } else {
            triple = null;
        }
        boolean first = triple != null && triple.first;
        if (connectivityProvider != null) {
            Network network = getActiveNetwork();
            triple2 = ((MultiDelegate) connectivityProvider).getNetworkInfo(network);
        } else {
            triple2 = null;
        }
        boolean second = triple2 != null && triple2.second;
        // Both flags give StateTwo, only the first gives StateZero, only the second gives
        // StateOne, and neither gives StateThree. A null provider therefore gives StateThree.
        return (first && second) ? StateTwo.INSTANCE : first ? StateZero.INSTANCE : second ? StateOne.INSTANCE : StateThree.INSTANCE;
    }

    @Override // de.pellatec.truth.StateProvider
    public final kotlinx.coroutines.flow.h_2 getFlow() {
        ConnectivityProvider connectivityProvider = this.connectivity;
        if (connectivityProvider == null) {
            return kotlinx.coroutines.flow.g_2.b;
        }
        // Registers through a NetworkCallbackRegistrar tied to this monitor. With no provider, a
        // fixed flow is returned instead.
        return Utils.buffer(Utils.createFlow(new NetworkCallbackRegistrar(connectivityProvider, this)), 1);
    }

    @Override // de.pellatec.truth.StateProvider
    public final LevelBase getLevel() {
        Object a;
        LevelTwo levelTwo = LevelTwo.INSTANCE;
        ConnectivityProvider connectivityProvider = this.connectivity;
        try {
            if (connectivityProvider == null) {
                return levelTwo;
            }
            Network network = getActiveNetwork();
            if (network == null) {
                a = levelTwo;
            } else {
                BooleanTriple triple = ((MultiDelegate) connectivityProvider).getNetworkInfo(network);
                Boolean bool = triple != null ? triple.third : null;
                if (Utils.areEqual(bool, Boolean.TRUE)) {
                    a = LevelOne.INSTANCE;
                } else if (Utils.areEqual(bool, Boolean.FALSE)) {
                    a = LevelZero.INSTANCE;
                } else if (bool == null) {
                    a = levelTwo;
                } else {
                    throw new NoWhenBranchMatchedException();
                }
            }
        } catch (Throwable th) {
            // A throwable from the lookup is caught here instead of reaching the caller.
            a = kotlin.b_2.a(th);
        }
        return (LevelBase) (Result.a(a) == null ? a : levelTwo);
    }

    /**
     * Returns null for a null provider or a null manager. A throwable from getActiveNetwork, such
     * as SecurityException when the network-state permission is missing, is caught rather than
     * thrown.
     */
    public final Network getActiveNetwork() {
        Object a;
        Network network = null;
        ConnectivityProvider connectivityProvider = this.connectivity;
        if (connectivityProvider != null) {
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) ((MultiDelegate) connectivityProvider).delegate;
                a = connectivityManager != null ? connectivityManager.getActiveNetwork() : null;
            } catch (Throwable th) {
                a = kotlin.b_2.a(th);
            }
            network = (Network) (a instanceof Result.Failure ? null : a);
        }
        return network;
    }
}
