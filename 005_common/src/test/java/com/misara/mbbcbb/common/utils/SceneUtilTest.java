/*
 * Checks SceneUtil against the scene value IP_T set for the test run, which makes NCE_IP and NCE_T
 * contained scenes but makes neither of them the only one. isEqualDepolySubscene is true only for
 * exactly that pair of scenes, and short names resolve to scenes by suffix.
 */
package com.misara.mbbcbb.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.misara.mbbcbb.common.utils.SceneUtil.DeployScene;

import org.junit.jupiter.api.Test;

/**
 * The module's surefire run sets Analyzer_Scene=IP_T.
 */
class SceneUtilTest {
    @Test
    void analyzerSceneGivesTheTwoScenes() {
        assertTrue(DeployScene.NCE_IP.isContained());
        assertTrue(DeployScene.NCE_T.isContained());
        assertFalse(DeployScene.NCE_SUPER.isContained());
        assertFalse(DeployScene.NCE_IP.isOnlyContained());
        // The order of the arguments does not matter; both deployed scenes must be given.
        assertTrue(SceneUtil.isEqualDepolySubscene(DeployScene.NCE_T, DeployScene.NCE_IP));
        assertFalse(SceneUtil.isEqualDepolySubscene(DeployScene.NCE_IP));
        assertFalse(SceneUtil.isEqualDepolySubscene(DeployScene.NCE_IP, DeployScene.NCE_SUPER));
        // With no scenes given, the result is false.
        assertFalse(SceneUtil.isEqualDepolySubscene());
    }

    @Test
    void shortNamesMatchAsSuffixes() {
        // Lower-case super matching NCE_SUPER shows that the suffix match ignores case.
        assertEquals(DeployScene.NCE_SUPER, SceneUtil.convertByShortName("super"));
        assertEquals(DeployScene.NCE_IP, SceneUtil.convertByShortName("P"));
        // A name that no scene ends with resolves to null.
        assertEquals(null, SceneUtil.convertByShortName("X"));
    }
}
