package ct.universal.pattern.internal.simobs;

import com.google.common.base.Preconditions;

import ct.universal.pattern.model.Phase;
import ct.universal.pattern.simobs.UpTypePhasePair;
import ct.universal.pattern.simobs.UpTypeWithPhaseDependency;

public class UpTypePhasePairImpl<T extends UpTypeWithPhaseDependency> implements UpTypePhasePair<T> {

    private final T type;
    private final Phase phase;

    /**
     * Creates a type-phase pair. If the type requires a phase and {@code phase}
     * is {@code null}, an IllegalArgumentException will be thrown.
     */
    public UpTypePhasePairImpl(final T type, final Phase phase) {
        Preconditions.checkNotNull(type);
        // A phase is required exactly when the type requires one, so passing a phase for a type
        // that needs none is rejected as well.
        Preconditions.checkArgument(type.requiresPhase() == (phase != null));
        this.type = type;
        this.phase = phase;
    }

    /**
     * Type of this pair.
     */
    @Override
    public T getType() {
        return type;
    }

    /**
     * Phase of this pair. May be {@code null}.
     */
    @Override
    public Phase getPhase() {
        return phase;
    }

    @Override
    public int hashCode() {
        int hashCode = 0;
        // The hash is the XOR of both parts. A null phase adds zero, so a pair without a phase
        // hashes the same as its type alone.
        hashCode ^= type.hashCode();
        hashCode ^= (phase != null) ? phase.hashCode() : 0;
        return hashCode;
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (object == null) {
            return false;
        }
        // The classes must match exactly, so an instance of a subclass never equals this pair.
        if (object.getClass() != getClass()) {
            return false;
        }
        final UpTypePhasePairImpl<T> pair = (UpTypePhasePairImpl<T>) object;
        // Type and phase are compared by reference, so two pairs match only when they hold the
        // same instances.
        return (pair.type == type) && (pair.phase == phase);
    }
}
