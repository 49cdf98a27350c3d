// Stand-in for AndEngine's TexturePackTextureRegionLibrary: a sheet's regions by id and by source name.
package org.andengine.util.texturepack;

import java.util.HashMap;
import java.util.Map;

public class TexturePackTextureRegionLibrary {
    private final Map<Integer, TexturePackTextureRegion> mByID = new HashMap<>();
    private final Map<String, TexturePackTextureRegion> mBySource = new HashMap<>();

    public void put(TexturePackTextureRegion pRegion) {
        mByID.put(pRegion.getID(), pRegion);
        mBySource.put(pRegion.getSource(), pRegion);
    }

    /** null when the sheet has no region with that id. */
    public TexturePackTextureRegion get(int pID) { return mByID.get(pID); }

    public TexturePackTextureRegion get(String pSource) { return mBySource.get(pSource); }

    public int size() { return mByID.size(); }
}
