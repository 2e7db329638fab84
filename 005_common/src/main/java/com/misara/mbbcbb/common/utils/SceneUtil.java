/*
 * Reads the deployment scenes once, from the Analyzer_Scene environment variable, when the class
 * is initialized, and answers which scenes are active. The value is split on underscores, each
 * piece is matched to a DeployScene by the end of its short name, and unmatched pieces are
 * dropped. With the variable unset or empty the set stays empty, and every check returns false.
 */
package com.misara.mbbcbb.common.utils;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.misara.cbb.common.util.JsonUtil;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public final class SceneUtil {
    private static final Logger LOGGER = OssLogFactory.getLogger(SceneUtil.class);

    private static final String SYSTEM_DEPLOY_SCENE_KEY = "Analyzer_Scene";

    /**
     * Filled only in the static initializer and only read afterwards.
     */
    private static final Set<DeployScene> DEPLOY_SCENES = new HashSet<>();

    static {
        initSystemDeployScene();
    }

    private SceneUtil(){}

    private static void initSystemDeployScene() {
        // get system env "Analyzer_Scene".
        String systemScene = System.getenv(SYSTEM_DEPLOY_SCENE_KEY);
        if (StringUtils.isEmpty(systemScene)) {
            LOGGER.warn("systemScene is empty.");
            return;
        }

        // For example "IP_T" gives NCE_IP and NCE_T. An empty piece, as from "IP__T", matches
        // every short name and so maps to NCE_T, the last constant.
        String[] sceneArr = systemScene.split("_");
        for (String sceneId : sceneArr) {
            DeployScene deployScene = convertByShortName(sceneId);
            if (deployScene != null) {
                DEPLOY_SCENES.add(deployScene);
            }
        }

        LOGGER.warn("systemScene {}.", JsonUtil.toJson(DEPLOY_SCENES));
    }

    /**
     * get the deploy scene whose short name ends with the given name.
     * @param sName scene short name
     * @return the last matching deploy scene, or null if none matches
     */
    public static DeployScene convertByShortName(String sName) {
        // Matching ignores case, so "ip" gives NCE_IP.
        DeployScene deployScene = null;
        for (DeployScene deploySceneItem : DeployScene.values()) {
            if (StringUtils.endsWithIgnoreCase(deploySceneItem.getShortName(), sName)) {
                deployScene = deploySceneItem;
            }
        }

        return deployScene;
    }

    /**
     * True only when the active set holds as many scenes as there are arguments and contains each
     * of them. It counts arguments, not distinct values: with active {NCE_IP, NCE_T}, passing
     * NCE_IP twice gives true.
     */
    public static boolean isEqualDepolySubscene(DeployScene...subScenes) {
        if (subScenes == null || subScenes.length == 0) {
            return false;
        }

        if (DEPLOY_SCENES.size() != subScenes.length) {
            return false;
        }

        boolean isEqual = true;
        for (DeployScene subScene : subScenes) {
            if (!DEPLOY_SCENES.contains(subScene)) {
                isEqual = false;
                break;
            }
        }

        return isEqual;
    }

    public enum DeployScene {
        NCE_SUPER("NCE-SUPER", "SUPER"),
        NCE_IP("NCE-IP", "IP"),
        NCE_T("NCE-T", "T");

        private final String fullName;
        private final String shortName;

        DeployScene(String fullName, String shortName) {
            this.fullName = fullName;
            this.shortName = shortName;
        }

        /**
         * Reading DEPLOY_SCENES initializes SceneUtil, so its static block has filled the set
         * before these checks run.
         */
        public boolean isContained() {
            return DEPLOY_SCENES.contains(this);
        }

        public boolean isOnlyContained() {
            return isContained() && DEPLOY_SCENES.size() == 1;
        }

        public String getFullName() {
            return fullName;
        }

        public String getShortName() {
            return shortName;
        }
    }
}
