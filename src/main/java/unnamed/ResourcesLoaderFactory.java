/*
 * Static helper that returns a newly constructed ResourcesLoader.
 */
package unnamed;

import android.content.res.loader.ResourcesLoader;

public abstract class ResourcesLoaderFactory
{
    public static ResourcesLoader newResourcesLoader() {
        return new ResourcesLoader();
    }
}
