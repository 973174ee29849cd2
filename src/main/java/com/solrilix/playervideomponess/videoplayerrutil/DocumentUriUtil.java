package com.solrilix.playervideomponess.videoplayerrutil;

import android.net.Uri;
import android.provider.DocumentsContract;

/**
 * Checks on document-tree URIs and file names.
 */
public class DocumentUriUtil {

    /**
     * True only for the root of a removable volume's tree, such as ".../tree/1234-5678%3A": the
     * tree's document id names a volume other than "primary" and no folder inside it.
     */
    public boolean isSdCardRoot(Uri treeUri) {
        if (!"com.android.externalstorage.documents".equals(treeUri.getAuthority())) {
            return false;
        }
        // Limit -1 keeps the trailing empty part. "1234-5678:" gives ["1234-5678", ""]; without
        // the limit it gives one part and the check fails.
        String[] volumeAndPath = DocumentsContract.getTreeDocumentId(treeUri).split(":", -1);
        return volumeAndPath.length == 2 && !"primary".equalsIgnoreCase(volumeAndPath[0])
                && volumeAndPath[1].isEmpty();
    }

    /**
     * The name without its last extension; "clip.part.mp4" gives "clip.part".
     */
    public static String stripExtension(String name) {
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name that starts with its only dot, such as ".hidden", whole. A name
        // with no dot is returned as given.
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
