/* Stand-in for ML Kit's RemoteModel: a downloadable model, known by its model key; two models are equal when they are of one class with one key. */
package models;

import java.util.Objects;

public abstract class RemoteModel {
    public abstract String getModelKey();

    public abstract String getCacheKey();

    @Override
    public boolean equals(Object obj) {
        return obj != null && obj.getClass() == getClass() && Objects.equals(getModelKey(), ((RemoteModel) obj).getModelKey());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(getModelKey());
    }
}
