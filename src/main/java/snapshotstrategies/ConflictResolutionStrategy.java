package snapshotstrategies;

import com.zalvotia.blueattack.PendingAction;

/**
 * The conflict resolution strategy handed on with a snapshot load.
 */
public final class ConflictResolutionStrategy implements PendingAction {
    public final int strategy;

    public ConflictResolutionStrategy(int strategy) {
        this.strategy = strategy;
    }
}
