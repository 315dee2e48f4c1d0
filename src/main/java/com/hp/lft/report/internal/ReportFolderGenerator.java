/*
 * Resolves and creates the folder a report is written to. It first requires the target directory
 * to be set and to exist. A generated path already held in the runtime settings is reused as is.
 * Otherwise the path is the target joined with the report folder name, made unique with a numeric
 * suffix or, when overriding, deleted and reused. The folder and its Resources\Snapshots and
 * Resources\User subfolders are created if missing, and the path is returned.
 */
package com.hp.lft.report.internal;

import com.hp.lft.report.ReportException;

public class ReportFolderGenerator {
	public static String generateReportFolder(RuntimeSettings runtimeSettings) throws ReportException
	{
		String generatedReportPath;
		
		String reportPath = runtimeSettings.getTargetDirectory();
		// Both checks throw before any folder is touched.
		if(ReportUtils.isNullOrEmpty(reportPath))
        {
            throw new ReportException("Reporter is not configured");
        }
		
		if (!ReportUtils.Io.directoryExists(reportPath))
        {
            throw new ReportException(String.format("Target directory does not exist: %s", reportPath));
        }
		
		generatedReportPath = runtimeSettings.getGeneratedReportPath();
		// A preset generated path skips naming and deletion, so later calls with the same settings
		// reuse that folder.
		if (ReportUtils.isNullOrEmpty(generatedReportPath))
        {
			String localPath = ReportUtils.Io.getAbsolutePath(runtimeSettings.getTargetDirectory());
			String reportFolderName = runtimeSettings.getReportFolder();
			String reportFullPath = ReportUtils.Io.pathCombine(localPath, reportFolderName);
			
			if (!runtimeSettings.isOverrideExistingReport())
            {
				String resultFolder = reportFullPath;
				int i = 1;
				
				// The suffix is appended with no separator. For example, if "Report" and "Report1"
				// exist, the loop returns "Report2".
				while (ReportUtils.Io.directoryExists(resultFolder))
                {
                    resultFolder = reportFullPath + i;
                    i++;
                }
				
				generatedReportPath = resultFolder;
            }
            else
            {
            	String bptName = System.getenv("LEANFT_BPT_RUN_DATA");
                generatedReportPath = reportFullPath;
                
                // An existing folder is deleted only when the LEANFT_BPT_RUN_DATA environment
                // variable is unset or empty. When it is set, the folder is kept and written into.
                if (ReportUtils.Io.directoryExists(generatedReportPath) && (bptName == null || bptName.isEmpty()))
                {
                    ReportUtils.Io.deleteDirectory(generatedReportPath);
                }
            }
        }
		
		// Creating the folder only when it is missing covers both a new suffixed path and a kept
		// or preset one.
		if(!ReportUtils.Io.directoryExists(generatedReportPath)) 
		{
			ReportUtils.Io.createDirectory(generatedReportPath);
		}
		
		createResourceFolders(generatedReportPath);
		
		return generatedReportPath;
	}
	
	private static void createResourceFolders(String generatedReportPath)
	{
		// The subfolder paths are given with backslash separators and are joined under the report
		// folder.
		String localSnapshotFolder = ReportUtils.Io.pathCombine(generatedReportPath, "Resources\\Snapshots");
		if(!ReportUtils.Io.directoryExists(localSnapshotFolder)) 
		{
			ReportUtils.Io.createDirectory(localSnapshotFolder);
		}
		
		String localUserImagesFolder = ReportUtils.Io.pathCombine(generatedReportPath, "Resources\\User");
		if(!ReportUtils.Io.directoryExists(localUserImagesFolder)) 
		{
			ReportUtils.Io.createDirectory(localUserImagesFolder);
		}
	}
}
