/*
 * Keeps converters grouped under string keys, in key registration order, and answers which target
 * types a source type can become. Callers get or create a key's list through entriesFor and add
 * entries to it. findConvertibleTypes then scans every key in that order.
 */
package convert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.bumptech.glide.load.ResourceDecoder;

public final class ConverterRegistry
{
    public final ArrayList<String> keys = new ArrayList();
    public final HashMap<String, List<ConverterEntry<?, ?>>> entries = new HashMap();

    /**
     * Registers the key if it is new and lazily creates its empty list. It returns the stored list
     * itself, so anything the caller adds is seen by later lookups.
     */
    public final synchronized List<ConverterEntry<?, ?>> entriesFor(String key)
    {
        List<ConverterEntry<?, ?>> convertableTypes = null;
        if(!keys.contains(key))
            keys.add(key);
        if(null == (convertableTypes = entries.get(key)))
        {
            convertableTypes = new ArrayList();
            entries.put(key, convertableTypes);
        }
        return convertableTypes;
    }

    public final synchronized ArrayList<Class<?>> findConvertibleTypes(Class<?> sourceType, Class<?> stopType)
    {
        ArrayList<Class<?>> conversionChain = new ArrayList();
        for(String key : keys)
        {
            List<ConverterEntry<?, ?>> convertableTypes = entries.get(key);
            // Both fields are public, so a key may have no list in the map; such keys are skipped.
            if(convertableTypes == null)
                continue;
            // Example: an entry Object to String, queried with Integer and stop type CharSequence,
            // passes both checks, so String is added once. The contains check drops duplicates and
            // keeps first-seen order.
            for(ConverterEntry entry : convertableTypes)
                if(entry.sourceType.isAssignableFrom(sourceType)
                        && stopType.isAssignableFrom(entry.targetType)
                        && !conversionChain.contains(entry.targetType))
                    conversionChain.add(entry.targetType);
        }
        return conversionChain;
    }

    
    public static final class ConverterEntry<T, R> 
    {

        public ConverterEntry(Class<T> sourceType, Class<R> targetType, ResourceDecoder<T, R> conversion) 
        {

            this.sourceType = sourceType;
            this.targetType = targetType;
            this.converter = conversion;

        }

        public final Class<T> sourceType;
        public final Class<R> targetType;
        public final ResourceDecoder<T, R> converter;

    }
}
