class SetupTask
  implements Runnable
{
  final DownloadDialog owner;
  final boolean localOnly;
  final String name;

  SetupTask(DownloadDialog owner, boolean localOnly, String name)
  {
    this.owner = owner;
    this.localOnly = localOnly;
    this.name = name;
  }

  public void run() {
    int flag = Config.flowFlag;
    if (!this.localOnly) {
      AppContext.engine.setTargetPath(this.owner.targetFile.getAbsolutePath());
    }
    if (this.owner.mode == 0 && this.owner.fileIds == null) {
      AppContext.engine.applySetting(Environment.getPrimarySetting());
      if (AppContext.engine.supportsSecondarySetting()) {
        if (Environment.getPrimarySetting() > 0) {
          AppContext.engine.applySetting(Environment.getSecondarySetting());
        }
      }
      if (this.owner.messageSet) {
        if (this.owner.message != null) AppContext.engine.setMessage(this.owner.message);
      }

      AppContext.engine.download(this.owner.dataPath, this.owner.objectId);

      this.owner.bytesDone = AppContext.engine.getBytesTransferred();
      if (flag == 0) {
        this.owner.finished = true;
        return;
      }
    }

    if (this.owner.mode == 0 && this.owner.fileIds != null) {
      int count = this.owner.fileIds.size();
      AppContext.engine.applySetting(Environment.getPrimarySetting());

      for (int i = 0; i < count; i++) {
        AppContext.engine.downloadItem(((Long)this.owner.fileIds.get(i)).longValue(), ((Long)this.owner.objectIds.get(i)).longValue(), this.owner.index, this.name, null, this.owner.fullCover, null, null, this.owner.fileNameOnly);

        this.owner.bytesDone += AppContext.engine.getBytesTransferred();
        if (flag != 0) break;
      }
      if (flag == 0) {
        this.owner.finished = true;
        return;
      }
    }

    if (this.owner.mode == 1 && AppContext.transferMode == 1) {
      AppContext.engine.applySetting(Environment.getPrimarySetting());
      AppContext.engine.downloadByFormat(this.owner.formatPath);

      this.owner.bytesDone = AppContext.engine.getBytesTransferred();
      if (flag == 0) {
        this.owner.finished = true;
        return;
      }
    }

    if (this.owner.mode == 1 && AppContext.transferMode == 2 && this.owner.node != null) {
      AppContext.engine.applySetting(Environment.getPrimarySetting());
      AppContext.engine.downloadItem(this.owner.node.fileId, this.owner.node.objectId, this.owner.node.index, this.owner.node.name, this.owner.node.dataPath, this.owner.node.fullCover, null, null, null);

      this.owner.bytesDone = AppContext.engine.getBytesTransferred();
    }

    this.owner.finished = true;
  }
}
