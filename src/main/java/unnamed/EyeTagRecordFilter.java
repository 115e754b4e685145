/*
 * Log context that takes its timestamp from LogPlatform when constructed and uses the default log
 * format. Before it defers the loggability decision to the base class, it gives records carrying
 * an "eye3tag" tag a small size tag.
 */
package unnamed;

import java.util.logging.Level;

public abstract class EyeTagRecordFilter extends BaseLogContext implements LogApi {
   public EyeTagRecordFilter(Level level, boolean forced) {
      super(level, forced, LogPlatform.currentTimestamp());
   }

   @Override
   public final LogFormat getLogFormat() {
      return LogFormats.defaultFormat();
   }

   @Override
   public final boolean isLoggable(RecordKey recordKey) {
      // Checking loggability can change this context's own tags, because addTag is called on this.
      TagList tags = this.getTags();
      int count = tags.size();
      int index = 0;
      // With an "eye3tag" tag present, a SMALL size tag is added unless one of the keys is already set.
      while (index < count) {
         if (!"eye3tag".equals(tags.get(index).getName())) {
            index++;
            continue;
         }

         if (tags.find(TagKeys.PRIMARY) == null) {
            TagKey sizeKey = TagKeys.SIZE;
            if (tags.find(sizeKey) == null) {
               this.addTag(sizeKey, TagSize.SMALL);
            }
         }
         // Only the first "eye3tag" match is acted on, so at most one size tag is added per call;
         // without a match the loop just ends.
         break;
      }

      return super.isLoggable(recordKey);
   }
}
