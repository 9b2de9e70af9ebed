package app.location;

import routemap.BitmapLruCache;

import uk.co.teldera.isubway.utils.AppUtils;

/**
 * The map tiles' bitmap cache (MultiDelegate kind 27, moved here); delegate is a BitmapLruCache.
 */
public final class TileCache {
   /**
    * Set lazily by getTileCache and shared from then on.
    */
   public static TileCache instance;
   public Object delegate;

   public static TileCache getTileCache() {
      if (instance == null) {
         TileCache cache = instance = new TileCache();
         // Gives one eighth of the maximum heap, in KB. For example, a 256 MB heap gives 262144 /
         // 8 = 32768 KB.
         int sizeKb = (int)(Runtime.getRuntime().maxMemory() / 1024L) / 8;
         StringBuilder message = new StringBuilder();
         message.append("Setting Tile Cache to ");
         message.append(sizeKb);
         message.append("kb");
         AppUtils.logInfo("TileCache", message.toString());
         cache.delegate = new BitmapLruCache(sizeKb);
      }

      return instance;
   }
}
