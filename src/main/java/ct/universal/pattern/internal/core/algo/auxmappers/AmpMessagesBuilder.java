/*
 * Mutable implementation of AmpMessages. add links each PusMessage, keyed by its string key, to
 * one GpTpPair and groups the messages under their pair, while addWithoutPusMessage registers a
 * pair with no messages. attachVariable then gives a registered pair one typed, named variable.
 * The pair list, the attached-pair list and the three maps are kept in step, so the lists preserve
 * insertion order and the maps serve lookups. filter reads these structures to build a fresh
 * builder holding only the chosen messages, their pairs and their variables.
 */
package ct.universal.pattern.internal.core.algo.auxmappers;

import ct.universal.pattern.internal.core.algo.cdatatypes.CdtBasicType;
import ct.universal.pattern.internal.core.algo.genericpattern.GpEventType;
import ct.universal.pattern.internal.core.algo.genericpattern.GpTpPair;
import ct.universal.pattern.internal.core.algo.phunsystem.PusMessage;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.Identifiers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AmpMessagesBuilder implements AmpMessagesUpdater {
    // =====================================================
    //  Private member types
    // =====================================================
    private class Variable {
        // =====================================================
        //  Private member attributes
        // =====================================================
        private final CdtBasicType cdtBasicType;
        /**
         * Holds the type and name attached to one pair; attachVariable checks both before
         * constructing it.
         */
        private final String name;
        // =====================================================
        //  Private member methods
        // =====================================================
        private Variable(CdtBasicType cdtBasicType, String name) {
            this.cdtBasicType = cdtBasicType;
            this.name = name;
        }
        private CdtBasicType getCdtBasicType() {
            return cdtBasicType;
        }
        private String getName() {
            return name;
        }
    }
    // =====================================================
    //  Private member attributes
    // =====================================================
    private final List<GpTpPair<GpEventType>> gpTpPairs = new ArrayList<>();
    /**
     * Pairs in the order their variable was attached; each appears once, since attachVariable
     * refuses a second attach.
     */
    private final List<GpTpPair<GpEventType>> attachedGpTpPairs = new ArrayList<>(); 
    /**
     * Keyed by the message's string key rather than the message itself, so two messages with equal
     * keys count as the same message.
     */
    private final Map<String, GpTpPair<GpEventType>> forwardMap = new HashMap<>();
    /**
     * Each registered pair maps to its messages in arrival order; pairs registered through
     * addWithoutPusMessage map to an empty list.
     */
    private final Map<GpTpPair<GpEventType>, Collection<PusMessage>> reverseMap = new HashMap<>();
    private final Map<GpTpPair<GpEventType>, Variable> variableMap = new HashMap<>();
    // -----------------------------------------------------
    //  Generic method
    // -----------------------------------------------------
    public void add(PusMessage pusMessage, GpTpPair<GpEventType> gpTpPair) {
        /* Generic */
        Check.checkNotNull(pusMessage);
        // A message whose string key is already mapped is refused, so each key maps to exactly one
        // pair.
        Check.checkArgument(!containsPusMessage(pusMessage));
        Check.checkNotNull(gpTpPair);
        /* Specific */
        Check.checkArgument(!gpTpPair.getType().dependsOnTimeException());

        forwardMap.put(pusMessage.getStringKey(), gpTpPair);

        // The first message for a pair creates its list and appends the pair to gpTpPairs, so list
        // order follows first occurrence. Example: adding m1 to p, m2 to q and m3 to p gives
        // gpTpPairs [p, q] and a list [m1, m3] for p.
        Collection<PusMessage> pusMessages = reverseMap.get(gpTpPair);
        if (pusMessages == null) {
            pusMessages = new ArrayList<>();
            reverseMap.put(gpTpPair, pusMessages);
            gpTpPairs.add(gpTpPair);
        }
        pusMessages.add(pusMessage);
    }

    /**
     * Registers a pair with an empty message list. Unlike add, it refuses a pair that is already
     * present, so it must come before any add for that pair.
     */
    public void addWithoutPusMessage(GpTpPair<GpEventType> gpTpPair) {
        Check.checkNotNull(gpTpPair);
        Check.checkArgument(!containsGpTpPair(gpTpPair));

        reverseMap.put(gpTpPair, new ArrayList<PusMessage>());
        gpTpPairs.add(gpTpPair);
    }

    // -----------------------------------------------------
    //  Specific method
    // -----------------------------------------------------
    @Override
    public void attachVariable(GpTpPair<GpEventType> gpTpPair, CdtBasicType cdtBasicType, String name) {
        Check.checkNotNull(gpTpPair);
        // The pair must already be registered by add or addWithoutPusMessage, and it may carry
        // only one variable.
        Check.checkArgument(containsGpTpPair(gpTpPair));
        Check.checkArgument(!containsVariable(gpTpPair));
        Check.checkNotNull(cdtBasicType);
        Check.checkArgument(Identifiers.fullIdentifierLooksOk(name));

        variableMap.put(gpTpPair, new Variable(cdtBasicType, name));
        attachedGpTpPairs.add(gpTpPair);
    }

    // -----------------------------------------------------
    //  Specific method
    // -----------------------------------------------------
    @Override
    public AmpMessagesBuilder filter(Collection<PusMessage> pusMessages, boolean removeUnusedGpTpPairs) {
        Check.checkNotNull(pusMessages);

        /* Variables */
        AmpMessagesBuilder ampMessagesBuilder = new AmpMessagesBuilder();

        /* Add all GpTpPairs */
        if (!removeUnusedGpTpPairs) {
            // Registering every pair first keeps this builder's pair order. Otherwise pairs appear
            // in the order their first message occurs in pusMessages.
            for (final GpTpPair<GpEventType> gpTpPair : gpTpPairs) {
                // The new builder starts empty, so no pair is refused as a duplicate here; the
                // later add calls append messages to these existing lists instead of registering
                // the pairs again.
                ampMessagesBuilder.addWithoutPusMessage(gpTpPair);
            }
        }
        /* Add the relevant ones */
        for (final PusMessage pusMessage : pusMessages) {
            /* Add relevant */
            if (containsPusMessage(pusMessage)) {
                // Messages this builder does not know are skipped rather than refused, and the
                // pair is taken from this builder's mapping.
                final GpTpPair<GpEventType> gpTpPair = getGpTpPair(pusMessage);

                // pusMessages must not repeat a string key, since add refuses a key already
                // present in the new builder.
                ampMessagesBuilder.add(pusMessage, gpTpPair);

                /* Check variables attachment */
                if (containsVariable(gpTpPair) && !ampMessagesBuilder.containsVariable(gpTpPair)) {
                    // Variables are copied only for pairs reached by a kept message. Because
                    // attachVariable refuses a second attach, the variable is copied only for the
                    // first kept message that maps to such a pair.
                    ampMessagesBuilder.attachVariable(gpTpPair, getVariableType(gpTpPair), getVariableName(gpTpPair));
                }
            }
        }

        // This builder is left unchanged. The new one has its own lists and maps, but it holds the
        // same pair and message objects.
        return ampMessagesBuilder;
    }
    // -----------------------------------------------------
    //  Output methods
    // -----------------------------------------------------
    @Override
    public List<GpTpPair<GpEventType>> getGpTpPairs() {
        // Read-only view that reflects later adds.
        return Collections.unmodifiableList(gpTpPairs);
    }

    @Override
    public List<GpTpPair<GpEventType>> getAttachedGpTpPairs() {
        // Read-only view that reflects later attaches.
        return Collections.unmodifiableList(attachedGpTpPairs);
    }
    
    // -----------------------------------------------------
    //  From Pus to Gp mapping methods
    // -----------------------------------------------------
    @Override
    public boolean containsPusMessage(PusMessage pusMessage) {
        Check.checkNotNull(pusMessage);
        // Lookup goes through getStringKey, so a different PusMessage object with the same key is
        // reported as contained.
        return forwardMap.containsKey(pusMessage.getStringKey());
    }

    @Override
    public GpTpPair<GpEventType> getGpTpPair(PusMessage pusMessage) {
        Check.checkNotNull(pusMessage);
        Check.checkArgument(containsPusMessage(pusMessage));
        return forwardMap.get(pusMessage.getStringKey());
    }

    // -----------------------------------------------------
    //  From Gp to Pus mapping methods
    // -----------------------------------------------------
    @Override
    public boolean containsGpTpPair(GpTpPair<GpEventType> gpTpPair) {
        Check.checkNotNull(gpTpPair);
        return reverseMap.containsKey(gpTpPair);
    }

    @Override
    public Collection<PusMessage> getPusMessages(GpTpPair<GpEventType> gpTpPair)  {
        Check.checkNotNull(gpTpPair);
        Check.checkArgument(containsGpTpPair(gpTpPair));
        // Returns the stored list itself rather than a read-only view, unlike getGpTpPairs, so it
        // changes as later messages are added for this pair.
        return reverseMap.get(gpTpPair);
    }

    // -----------------------------------------------------
    //  Methods for attaching variables
    // -----------------------------------------------------
    @Override
    public boolean containsVariable(GpTpPair<GpEventType> gpTpPair) {
        Check.checkNotNull(gpTpPair);
        // The variable lookups below fail the argument check for a pair without a variable, so
        // test with this method first.
        return variableMap.containsKey(gpTpPair);
    }

    @Override 
    public CdtBasicType getVariableType(GpTpPair<GpEventType> gpTpPair) {
        Check.checkNotNull(gpTpPair);
        Check.checkArgument(containsVariable(gpTpPair));
        // Reaches the Variable record only after the check above, so get cannot return null here.
        return variableMap.get(gpTpPair).getCdtBasicType();
    }

    @Override
    public String getVariableName(GpTpPair<GpEventType> gpTpPair) {
        Check.checkNotNull(gpTpPair);
        Check.checkArgument(containsVariable(gpTpPair));
        // Same precondition as getVariableType; the name was validated by
        // Identifiers.fullIdentifierLooksOk when it was attached.
        return variableMap.get(gpTpPair).getName();
    }
}
