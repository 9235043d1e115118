/* Stand-in for ML Kit translate's model loader: it keeps the file manager, configuration, logger and options it is built with. */
package translation;

import com.google.android.gms.internal.firebase_ml_naturallanguage_translate.zzdt;
import com.google.android.gms.internal.firebase_ml_naturallanguage_translate.zzeh;

import storage.ModelFiles;

public final class ModelLoader {
    public final ModelFiles files;
    public final Config config;
    public final zzdt logger;
    public final zzeh options;

    public ModelLoader(ModelFiles files, Config config, zzdt logger, zzeh options) {
        this.files = files;
        this.config = config;
        this.logger = logger;
        this.options = options;
    }

    /** The loader's configuration, looked up from the component container by its class. */
    public static final class Config {
    }

    /** Builds loaders over one file manager. */
    public static final class Factory {
        public final ModelFiles files;

        public Factory(ModelFiles files) {
            this.files = files;
        }
    }
}
