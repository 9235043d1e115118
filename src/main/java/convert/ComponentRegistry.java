/*
 * Holds a map from MultiClassKey to LoadPath, an atomic slot for a single key, and one shared
 * placeholder LoadPath built from Object classes throughout.
 */
package convert;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import androidx.collection.ArrayMap;

import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;
import com.bumptech.glide.load.resource.transcode.UnitTranscoder;
import com.bumptech.glide.util.MultiClassKey;

public final class ComponentRegistry 
{
    public final ArrayMap<MultiClassKey, LoadPath<?, ?, ?>> converters = new ArrayMap<>();
    public final AtomicReference<MultiClassKey> pending = new AtomicReference<>();

    static {
        Class modelClass = Object.class;
        Class pathClass = Object.class;
        Class lineType = Object.class;
        List converterSpecs = Collections.emptyList();
        // A decode path with an empty decoder list, passing results through the UnitTranscoder
        // unchanged.
        DecodePath defaultConverterSpec = new DecodePath<>(modelClass, pathClass, lineType, converterSpecs, new UnitTranscoder(), null);
        Class tClass = Object.class;
        Class rClass = Object.class;
        Class key = Object.class;
        List specs = Collections.singletonList(defaultConverterSpec);
        LoadPath defaultTypeSpec = new LoadPath<>(tClass, rClass, key, specs, null);
        // Legal before the declaration below because EMPTY_SPEC is a blank static final assigned
        // exactly once here.
        EMPTY_SPEC = defaultTypeSpec;
    }

    public static final LoadPath<?, ?, ?> EMPTY_SPEC;
    

}
