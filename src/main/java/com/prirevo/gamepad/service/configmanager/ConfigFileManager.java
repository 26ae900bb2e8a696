/*
 * Keeps key-configuration files on disk under an internal and an external base directory, through
 * one shared instance. init must run first. Until then both bases are empty strings, so every
 * built path would start at the root separator. A config lives at
 * base/module/sourceName(type)/screen_id_version_ranking_flag.cfg. Reads prefer the external copy,
 * saves write the internal tree and then the external one only while external storage is mounted,
 * and deletes touch both trees. KeyConfigLoader and KeyConfigModel parse and serialise the file
 * contents.
 */
package com.prirevo.gamepad.service.configmanager;

import android.os.Environment;

import com.prirevo.gamepad.service.db.GamepadDbManager;
import com.prirevo.gamepad.service.db.model.BaseConfigItem;
import com.prirevo.gamepad.service.db.model.GameConfigItem;
import com.prirevo.gamepad.service.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ConfigFileManager {
    private static ConfigFileManager instance = new ConfigFileManager();
    private String internalDir;
    private String externalDir;
    private String syncFilePath;

    private ConfigFileManager() {
        syncFilePath = internalDir = externalDir = "";
    }

    public static synchronized ConfigFileManager getInstance() {
        return instance;
    }

    /**
     * Stores both bases and makes sure a sync file exists in the internal one. "sync" is appended
     * with no separator, so a base of "/data/cfg/" gives "/data/cfg/sync". A failure to create the
     * file is only printed, and init still completes.
     */
    public final void init(String internalDir, String externalDir) {
        this.internalDir = internalDir;
        syncFilePath = this.internalDir + "sync";
        this.externalDir = externalDir;

        File syncFile = new File(syncFilePath);
        if (!syncFile.exists()) {
            try {
                syncFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Always looks for the file name with flag 0, so a config saved with a nonzero flag is not
     * seen here.
     */
    public final boolean hasConfig(final String moduleName, final String configId, final int version,
                                   final int ranking, final int type) {
        String exPath = buildFilePath(moduleName, externalDir, configId, version, ranking, type, 0);
        String inPath = buildFilePath(moduleName, internalDir, configId, version, ranking, type, 0);
        File sdFile = new File(exPath);
        File internalFile = new File(inPath);
        if (sdFile.exists()) {
            return true;
        } else if (internalFile.exists()) {
            return true;
        }
        return false;
    }

    /**
     * Prefers the external copy, again with flag 0 in the name. After parsing, the identity fields
     * on the result are set from the arguments. A null result means no file exists or the loader
     * returned null.
     */
    public final KeyConfigModel loadConfig(final String moduleName, final String configId, final int version,
                                           final int ranking, final int type) {
        KeyConfigModel model = null;
        String exPath = buildFilePath(moduleName, externalDir, configId, version, ranking, type, 0);
        String inPath = buildFilePath(moduleName, internalDir, configId, version, ranking, type, 0);
        File sdFile = new File(exPath);
        File internalFile = new File(inPath);
        if (sdFile.exists()) {
            model = KeyConfigLoader.loadFile(exPath);
        } else if (internalFile.exists()) {
            model = KeyConfigLoader.loadFile(inPath);
        }
        if (model != null) {
            model.setId(configId);
            model.setVersion(version);
            model.setRanking(ranking);
            model.setType(type);
        }

        return model;
    }

    public static KeyConfigModel parseConfig(final InputStream stream) {
        return KeyConfigLoader.parseStream(stream);
    }

    /**
     * Targets the whole per-module, per-type directory rather than a single file, in both trees.
     */
    public final void deleteConfig(final String moduleName, final int type) {
        String exPath = buildDirPath(moduleName, externalDir, type);
        File sdFile = new File(exPath);
        FileUtil.deleteFile(sdFile);
        String inPath = buildDirPath(moduleName, internalDir, type);
        // The field internalDir was read on the line above; from here on, this local File of the
        // same name hides it.
        File internalDir = new File(inPath);
        FileUtil.deleteFile(internalDir);
    }

    /**
     * The item's deleted flag fills the last name field. For example, module "mod", id "12",
     * version 3, ranking 1 and flag 0 give .../mod/<source>/screen_12_3_1_0.cfg in each tree.
     */
    public final void deleteConfigFiles(final String moduleName, final BaseConfigItem item) {
        String exPath = buildFilePath(moduleName, externalDir, item.getConfigId(), item.getConfigVersion(),
                item.getConfigRanking(), item.getConfigType(), item.getIsDeleted());
        FileUtil.deleteByPath(exPath);
        String incPath = buildFilePath(moduleName, internalDir, item.getConfigId(), item.getConfigVersion(),
                item.getConfigRanking(), item.getConfigType(), item.getIsDeleted());
        FileUtil.deleteByPath(incPath);
    }

    /**
     * In each tree, first deletes the file named by oldConfigId, oldVersion and delete, then
     * writes data under configId, version and isUpperCompatibility; both names share ranking and
     * type. An IOException in the internal step is printed, and the external step still runs.
     */
    public final void saveConfig(final String moduleName, final ConfigType type, final byte[] data,
                                 final String oldConfigId, final String configId, final int oldVersion, final int version,
                                 final int ranking, final int delete, final int isUpperCompatibility) {
        try {
            //delete old config
            FileUtil.deleteByPath(buildFilePath(moduleName, internalDir, oldConfigId, oldVersion, ranking,
                    type.getCode(), delete));
            //write new config
            writeFile(buildFilePath(moduleName, internalDir, configId, version, ranking, type.getCode(),
                    isUpperCompatibility), data);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                //delete old config
                FileUtil.deleteByPath(buildFilePath(moduleName, externalDir, oldConfigId, oldVersion,
                        ranking, type.getCode(), delete));
                //write new config
                writeFile(buildFilePath(moduleName, externalDir, configId, version, ranking, type.getCode(),
                        isUpperCompatibility), data);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates any missing parent directories and the file before writing; an existing file is
     * overwritten from the start. If createNewFile returns false, nothing is written and no error
     * is raised.
     */
    private static void writeFile(final String path, final byte[] data) throws IOException {
        boolean ret = true;
        File file = new File(path);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        if (!file.exists()) {
            ret = file.createNewFile();
        }
        if (ret) {
            FileOutputStream stream = new FileOutputStream(file);
            stream.write(data);
            stream.close();
        }
    }

    /**
     * Ends with a separator so that buildFilePath can append the file name directly.
     */
    private static String buildDirPath(final String moduleName, final String baseDir, final int type) {
        return baseDir + File.separator + moduleName + File.separator
                + ConfigType.sourceName(type) + File.separator;
    }

    /**
     * The fields are formatted in order, so id "7", version 2, ranking 5 and flag 1 give
     * screen_7_2_5_1.cfg.
     */
    private static String buildFilePath(final String moduleName, final String baseDir, final String configId,
                                        final int version, final int ranking, final int type,
                                        final int isUpperCompatibility) {
        return buildDirPath(moduleName, baseDir, type)
                + String.format("screen_%s_%d_%d_%d.cfg", configId, version, ranking, isUpperCompatibility);
    }

    public final void deleteGameConfig(final GameConfigItem item) {
        String exPath = buildFilePath(item.getPackageName(), externalDir, item.getConfigId(),
                item.getConfigVersion(), item.getConfigRanking(), item.getConfigType(),
                item.getIsDeleted());
        String inPath = buildFilePath(item.getPackageName(), internalDir, item.getConfigId(),
                item.getConfigVersion(), item.getConfigRanking(), item.getConfigType(),
                item.getIsDeleted());
        FileUtil.deleteByPath(exPath);
        FileUtil.deleteByPath(inPath);
    }

    /**
     * Starts from the built-in items, with id "0", version 0, a cleared delete state and the next
     * ranking the database reports for this package and type.
     */
    public static KeyConfigModel createModel(final String packageName, final int type) {
        KeyConfigModel model = new KeyConfigModel();
        model.loadBuiltinItems();
        model.setRanking(GamepadDbManager.getInstance().getNextConfigRanking(packageName, type));
        model.setType(type);
        model.setId("0");
        model.setVersion(0);
        model.clearDeleteState();
        return model;
    }

    /**
     * Unlike createModel, keeps the model's items and resets only its identity fields, forcing the
     * type to SCREEN_CUSTOM. It returns the same object it was given.
     */
    public static KeyConfigModel fillCustomModel(KeyConfigModel model, final String packageName) {
        model.setRanking(GamepadDbManager.getInstance().getNextConfigRanking(packageName,
                ConfigType.SCREEN_CUSTOM.getCode()));
        model.setType(ConfigType.SCREEN_CUSTOM.getCode());
        model.setId("0");
        model.setVersion(0);
        model.clearDeleteState();
        return model;
    }

    /**
     * Always lies under the external base, in a "bm" folder inside the module's type directory.
     * externalDir is joined to moduleName with no separator in between.
     */
    public final String getBmDir(final String moduleName, final int type) {
        return externalDir + moduleName + File.separator
                + ConfigType.sourceName(type) + File.separator + "bm" + File.separator;
    }

    /**
     * Parses the file and re-serialises it through toDefaultBytes, so the text comes from the
     * parsed model rather than the raw bytes. The external copy wins over the internal one. No
     * file, or an IOException, gives an empty string, and the bytes are decoded with the platform
     * default charset.
     */
    public final String readConfigText(BaseConfigItem item) {
        String exPath = buildFilePath(item.getPackageName(), externalDir, item.getConfigId(),
                item.getConfigVersion(), item.getConfigRanking(), item.getConfigType(),
                item.getIsDeleted());
        File file = new File(exPath);
        if (!file.exists()) {
            String incPath = buildFilePath(item.getPackageName(), internalDir, item.getConfigId(),
                    item.getConfigVersion(), item.getConfigRanking(), item.getConfigType(),
                    item.getIsDeleted());
            file = new File(incPath);
        }
        if (file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            KeyConfigModel model = KeyConfigLoader.parseStream(fis);
            try {
                return new String(model.toDefaultBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "";
    }
}
