package convert;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import key.TypeKey;

import app.util.EmptyConverter;

import collection.ArrayMap;

import spec.ConverterSpec;
import spec.TypeSpec;

public final class ComponentRegistry 
{
    public final ArrayMap<TypeKey, TypeSpec<?, ?, ?>> converters = new ArrayMap<>();
    public final AtomicReference<TypeKey> pending = new AtomicReference<>();

    static {
        Class modelClass = Object.class;
        Class pathClass = Object.class;
        Class lineType = Object.class;
        List converterSpecs = Collections.emptyList();
        ConverterSpec defaultConverterSpec = new ConverterSpec<>(modelClass, pathClass, lineType, converterSpecs, new EmptyConverter(), null);
        Class tClass = Object.class;
        Class rClass = Object.class;
        Class key = Object.class;
        List specs = Collections.singletonList(defaultConverterSpec);
        TypeSpec defaultTypeSpec = new TypeSpec<>(tClass, rClass, key, specs, null);
        EMPTY_SPEC = defaultTypeSpec;
    }

    public static final TypeSpec<?, ?, ?> EMPTY_SPEC;
    

}
