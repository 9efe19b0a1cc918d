/*
 * Static entry points for the optimization, all delegating to OptServiceImpl. optimize first
 * gathers every message of the system whose type goes to the outside and passes that set as the
 * wanted outward messages, so the whole outward interface is requested.
 */
package ct.universal.pattern.internal.core.algo.optimization;

import ct.universal.pattern.internal.core.algo.optimization.internal.OptServiceImpl;
import ct.universal.pattern.internal.core.algo.phunsystem.PusFactory;
import ct.universal.pattern.internal.core.algo.phunsystem.PusMessage;
import ct.universal.pattern.internal.core.algo.phunsystem.PusPhunSystem;

import java.util.HashSet;
import java.util.Set;

public interface OptService {
    public static OptSettingsBuilder createSettingsBuilder(){
        // The typed null local sends the call to the overload that takes OptSettings.
        final OptSettings settings = null;
        return createSettingsBuilder(settings);
    }
    public static OptSettingsBuilder createSettingsBuilder(OptSettings settings){
        return OptServiceImpl.createSettingsBuilder(settings);
    }
    public static PusPhunSystem optimize(OptSettings settings, PusFactory pusFactory, PusPhunSystem pusPhunSystem){
        final Set<PusMessage> wantedMessagesToOutside = new HashSet<>();
        for (PusMessage pusMessage : pusPhunSystem.getAllMessages()){
            if (pusMessage.getType().isToOutside()){
                wantedMessagesToOutside.add(pusMessage);
            }
        }
        return OptServiceImpl.optimize(settings, pusFactory, pusPhunSystem, wantedMessagesToOutside);
    }
    public static PusPhunSystem applyTimeTolerance(OptSettings settings, PusFactory pusFactory, PusPhunSystem pusPhunSystem,
                                                   long timeTolerance){
        return OptServiceImpl.applyTimeTolerance(settings, pusFactory, pusPhunSystem, timeTolerance);
    }
}
